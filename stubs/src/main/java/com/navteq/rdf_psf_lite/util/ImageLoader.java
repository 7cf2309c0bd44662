/* Stand-in for the map viewer's image loader: reads an image file. */
package com.navteq.rdf_psf_lite.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageLoader {
	public static BufferedImage readImage(String path) throws IOException {
		BufferedImage image = ImageIO.read(new File(path));
		if (image == null)
			throw new IOException("Not an image: " + path);
		return image;
	}
}
