package imaging;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import transform.WarpParams;

public abstract class Warper {
  /**
   * The field is public and not final, so getInstance returns whatever warper was last assigned
   * here.
   */
  public static Warper instance = new DefaultWarper();

  public static Warper getInstance() {
    return instance;
  }

  /**
   * Samples the image through a perspective transform into a new grid of the given size.
   *
   * <p>x' = (m00*x + m10*y + m20) / (m02*x + m12*y + m22), y' = (m01*x + m11*y + m21) / (m02*x +
   * m12*y + m22)
   *
   * @param image source grid.
   * @param width width of the result.
   * @param height height of the result.
   * @param transform perspective transform from result to source coordinates.
   * @return the warped image.
   */
  public abstract BitMatrix warp(BitMatrix image, int width, int height, WarpParams transform)
      throws NotFoundException;
}
