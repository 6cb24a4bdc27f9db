chr1	3	b1
chr1	9	b2
chr2	7	b3
