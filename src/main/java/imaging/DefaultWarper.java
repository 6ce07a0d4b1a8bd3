package imaging;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import transform.WarpParams;

public final class DefaultWarper extends Warper {

  /*
   * Maps the centre of every target pixel (x, y) through the perspective transform
   *
   * x' = (m00*x + m10*y + m20) / (m02*x + m12*y + m22)
   * y' = (m01*x + m11*y + m21) / (m02*x + m12*y + m22)
   *
   * and sets the target bit where the source bit at (x', y') is set.
   */
  @Override
  public BitMatrix warp(BitMatrix image, int width, int height, WarpParams transform) throws NotFoundException {

    if (width <= 0 || height <= 0) {
      throw NotFoundException.getNotFoundInstance();
    }

    BitMatrix out = new BitMatrix(width, height);

    int srcw = image.getWidth();
    int srch = image.getHeight();

    // xform holds interleaved (x, y) pairs for one row, so a width of 3 needs 6 floats.
    int limit = width << 1;
    float[] xform = new float[limit];
    for (int y = 0; y < height; y++) {
      // Samples are taken at pixel centres, so row 4 is sampled at y = 4.5.
      float rowY = y + 0.5f;
      for (int x = 0; x < limit; x += 2) {
        // Column index is x / 2 plus the half-pixel offset; slot 6 gives column 3, sampled at 3.5.
        xform[x] = (float) (x >> 1) + 0.5f;
        xform[x + 1] = rowY;
      }

      float p0 = transform.m00;
      float p1 = transform.m01;
      float p2 = transform.m02;
      float p3 = transform.m10;
      float p4 = transform.m11;
      float p5 = transform.m12;
      float p6 = transform.m20;
      float p7 = transform.m21;
      float p8 = transform.m22;

      // Each pair is overwritten in place with its source coordinates.
      for (int x = 0, limit2 = limit - 1; x < limit2; x += 2) {
        int sx = x;
        int sy = x + 1;
        float px = xform[sx]; // x_s
        float py = xform[sy]; // y_s
        float denominator = p2 * px + p5 * py + p8;
        xform[sx] = (p0 * px + p3 * py + p6) / denominator;
        xform[sy] = (p1 * px + p4 * py + p7) / denominator;
      }

      // Don't let samples fall outside the image
      boolean nudged = true;
      // This pass stops at the first point that needs no clamping, so only a run of edge points at
      // the row's start is pulled in. A cast of -1 or srcw means the point is at most about one
      // pixel outside and is moved onto the border. Any point further out throws. The cast
      // truncates toward zero, so -0.5 gives 0, not -1.
      for (int x = 0, limit2 = limit - 1; x < limit2 && nudged; x += 2) {
        int sx = x; // x_s
        int sy = x + 1; // y_s

        int ix = (int) xform[sx];
        int iy = (int) xform[sy];

        if (ix < -1 || ix > srcw || iy < -1 || iy > srch) {
          throw NotFoundException.getNotFoundInstance();
        }

        nudged = false;
        if (ix == -1) {
          xform[sx] = 0.0f;
          nudged = true;
        } else if (ix == srcw) {
          xform[sx] = srcw - 1;
          nudged = true;
        }

        if (iy == -1) {
          xform[sy] = 0.0f;
          nudged = true;
        } else if (iy == srch) {
          xform[sy] = srch - 1;
          nudged = true;
        }
      }

      nudged = true;
      // This is the same clamping pass, run backwards from the row's last point.
      for (int x = limit - 2; x >= 0 && nudged; x -= 2) {
        int sx = x; // x_s
        int sy = x + 1; // y_s

        int ix = (int) xform[sx];
        int iy = (int) xform[sy];

        if (ix < -1 || ix > srcw || iy < -1 || iy > srch) {
          throw NotFoundException.getNotFoundInstance();
        }

        nudged = false;
        if (ix == -1) {
          xform[sx] = 0.0f;
          nudged = true;
        } else if (ix == srcw) {
          xform[sx] = srcw - 1;
          nudged = true;
        }

        if (iy == -1) {
          xform[sy] = 0.0f;
          nudged = true;
        } else if (iy == srch) {
          xform[sy] = srch - 1;
          nudged = true;
        }
      }

      for (int x = 0; x < limit; x += 2) {
        try {
          if (image.get((int) xform[x], (int) xform[x + 1])) {
            out.set(x >> 1, y);
          }
        } catch (ArrayIndexOutOfBoundsException aioobe) {
          // Points mapped too far outside the image are reported as an image error
          throw NotFoundException.getNotFoundInstance();
        }
      }
    }
    return out;
  }


}
