chr1	4	p1
chr1	5	p2
chr1	10	p3
chr1	11	p4
chr1	15	p5
chr2	3	p6
