chr2	5	x
chr10	3	y
chr1	20	z
chr1	3	w
chr2	1	v
