chr1	3	a1
chr1	20	a2
chr2	7	a3
