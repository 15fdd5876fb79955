package Util;

import Cvt.Images.ImageUtilities;

import Util.Logging.Loggeur;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;

/**
 * this class provides static methods helping to get icons and images resources.
 * 
 */
public abstract class IconUtils {

  /**
   * method that converts an Icon/Image URL into an image of desired size. Load the Image resource.
   * Can load svg, png, ...
   * 
   * @param url
   *          : path of the resource
   * @param size
   *          : desired size, or -1 to scale the image to the screen DPI
   */
  public static Image getImageRes(URL url, int size) {
    // A size of -1 skips this branch and scales the image by the screen DPI ratio instead.
    if (size != -1) {
      // TODO pour l'instant on gere soit avec un mutliImage soit avec un image scalé
      if (CvtDesktop.getJavaVersionRunning() > 8) {
        // VERSION MULTIRESOLUTION
        double dpi = CvtDesktop.getRealDpiScaledRatio();
        // A DPI ratio of exactly 1 builds one image. Any other ratio also builds a screen-sized
        // variant, so size 16 at ratio 1.5 gives sizes 16 and 24.
        double[] coefs;
        if (Double.compare(1, dpi) == 0) {
          coefs = new double[] {1};
        } else
          coefs = new double[] {1, CvtDesktop.getRealDpiScaledRatio()};
        int[] sizes = new int[coefs.length];
        for (int i = 0; i < coefs.length; i++) {
          // The cast truncates, so 15 at ratio 1.25 gives 18, not 18.75.
          sizes[i] = (int) (size * coefs[i]);
        }
        Image[] images = new Image[sizes.length];
        // SVG is rasterized at each target size. Other formats are loaded once and resampled, so
        // enlarged variants are stretched bitmaps.
        if (url.toString().toLowerCase().endsWith(".svg")) {
          for (int i = 0; i < sizes.length; i++) {
            images[i] = getImage(url, sizes[i]);
          }
        } else {
          Image img = getImage(url);
          for (int i = 0; i < sizes.length; i++) {
            images[i] = toBufferedImage(img, sizes[i]);
          }
        }

        // BaseMultiResolutionImage is looked up by reflection
        Class baseMultiResolutionImageClass;
        // The class is looked up by name so this compiles and loads where BaseMultiResolutionImage
        // does not exist. Base index 0 is the ratio-1 image.
        try {
          baseMultiResolutionImageClass = Class
              .forName("java.awt.image.BaseMultiResolutionImage");
          @SuppressWarnings("unchecked")
          Constructor constructorIntImages = baseMultiResolutionImageClass
              .getConstructor(int.class, Image[].class);
          return (Image) constructorIntImages.newInstance(0, images);
        } catch (Exception e) {
          assert (false);
          Loggeur.log(e);
          // The fallback is the requested-size image, without a DPI variant.
          return images[0];
        }

      }// FIN VERSION MULTIRESOLUTION
      else {
        return toBufferedImage(getImage(url), size);
      }
    }
    // taille par défaut : on applique une taille proportionnelle au DPI de l'ecran
    Image img = getImage(url);
    double r = CvtDesktop.getDpiScaledRatio();
    if (Double.compare(r, 1) == 0) {
      return img;
    } else {
      // This scales the resource's own pixel size, not a requested size.
      Dimension d = url.toString().toLowerCase().endsWith(".svg") ? new Dimension(
          img.getWidth(null), img.getHeight(null)) : getImageDimension(url);
      int w = CvtDesktop.getDpiScaledValue((int) d.getWidth());
      int h = CvtDesktop.getDpiScaledValue((int) d.getHeight());

      return img.getScaledInstance(w, h, Image.SCALE_SMOOTH);
    }
  }

  private static Image getImage(URL url) {
    // 256 is the raster size used for SVG when no size is given; other formats ignore it.
    return getImage(url, 256);
  }

  /*
   * based on class URL
   */
  private static Image getImage(URL url, int sizeIfSVG) {

    String nameFile = url.getFile();
    // The extension keeps its dot, so "Icon.PNG" gives ".png". A name without a dot gives "" and
    // falls into the unknown branch.
    String extension = nameFile.lastIndexOf('.') == -1 ? "" : nameFile.substring(nameFile
        .lastIndexOf('.'));
    extension = extension.toLowerCase();

    if (extension.equals(".jpg") || extension.equals(".jpeg") || extension.equals(".gif")
        || extension.equals(".png")) {
      // Toolkit images may still be loading when returned. toBufferedImage paints through
      // ImageIcon, which waits for loading.
      return Toolkit.getDefaultToolkit().getImage(url);
    } else if (extension.equals(".svg")) {
      return ImageUtilities.getImageFromSVG(url, sizeIfSVG, sizeIfSVG);
    } else {
      Loggeur.log(Loggeur.SEVERE, "UNKOWN IMAGE EXTENSION " + extension);
      return null;
    }

  }

  public static BufferedImage toBufferedImage(Image img, int size) {
    // Only the width is compared, so sources are taken to be square.
    if (img instanceof BufferedImage && ((BufferedImage) img).getWidth() == size)
      return (BufferedImage) img;

    // The output is always size x size with alpha; non-square sources are stretched.
    BufferedImage bimage = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
    Graphics2D bGr = bimage.createGraphics();
    assert (img != null);
    if (img != null) {
      new ImageIcon(img.getScaledInstance(size, size, Image.SCALE_SMOOTH)).paintIcon(null, bGr, 0,
          0);
    } else
      bGr.fillRect(0, 0, size, size);
    bGr.dispose();

    return bimage;
  }

  /**
   * Reads the dimension of an image without loading it fully.
   * 
   * @param url
   * @return the dimension of the image, or null if it cannot be read
   */
  public static Dimension getImageDimension(URL url) {
    try (InputStream stream = url.openStream()) {
      try (ImageInputStream in = ImageIO.createImageInputStream(stream)) {
        final Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
        if (readers.hasNext()) {
          ImageReader reader = readers.next();
          try {
            reader.setInput(in);
            // Only the first image in the file is measured.
            return new Dimension(reader.getWidth(0), reader.getHeight(0));
          } finally {
              reader.dispose();
          }
        }
      }
    } catch (IOException e) {
      Loggeur.log(e);
    }
    // Reached when no ImageIO reader matches or reading fails. With assertions enabled this throws
    // instead of returning null.
    assert (false) : "Fail to get image dimension " + url.toString();
    return null;
  }

}
