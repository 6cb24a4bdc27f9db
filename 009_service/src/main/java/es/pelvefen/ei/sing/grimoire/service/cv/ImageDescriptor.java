/*
 * Turns images into queues of feature descriptors. Each call builds a new detect-describe
 * algorithm from the supplied function, converts the image to the configured single-band gray
 * type, detects features, and copies each descriptor into a queue. The varargs form describes
 * several images in parallel and collects their queues into a set.
 */
package es.pelvefen.ei.sing.grimoire.service.cv;

import boofcv.abst.feature.detdesc.DetectDescribePoint;
import boofcv.alg.descriptor.UtilFeature;
import boofcv.io.image.ConvertBufferedImage;
import boofcv.struct.feature.TupleDesc;
import boofcv.struct.image.ImageGray;

import georegression.struct.point.Point2D_F64;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.ddogleg.struct.FastQueue;

public class ImageDescriptor<IG extends ImageGray<IG>, TD extends TupleDesc<? super TD>> {
	private final Function<Class<IG>, DetectDescribePoint<IG, TD>> ddAlgorithmBuilder;
	private final Class<IG> imageType;
	
	public ImageDescriptor(Function<Class<IG>, DetectDescribePoint<IG, TD>> ddAlgorithmBuilder, Class<IG> imageType) {
		this.ddAlgorithmBuilder = ddAlgorithmBuilder;
		this.imageType = imageType;
	}
	
	@SuppressWarnings("unchecked")
	public FastQueue<TD> describe(BufferedImage image) {
		// A new algorithm is built on each call, so the parallel varargs form does not share
		// detector state between images.
		final DetectDescribePoint<IG, TD> ddAlgorithm = this.ddAlgorithmBuilder.apply(imageType);
		final IG input = (IG) ConvertBufferedImage.convertFromSingle(image, null, this.imageType);
		final List<Point2D_F64> points = new ArrayList<>();
		final FastQueue<TD> description = UtilFeature.createQueue(ddAlgorithm, 100);
		
		ddAlgorithm.detect(input);
		
		for (int i = 0; i < ddAlgorithm.getNumberOfFeatures(); i++) {
			points.add(ddAlgorithm.getLocation(i).copy());
			final TD desc = description.grow();
			// The values are copied with setTo rather than stored by reference, so the queue holds
			// its own descriptor values.
			desc.setTo(ddAlgorithm.getDescription(i));
		}
		
		return description;
	}
	
	public Set<FastQueue<TD>> describe(BufferedImage... images) {
		return Arrays.stream(images).parallel()
			.map(this::describe)
			.collect(Collectors.toSet());
	}
}
