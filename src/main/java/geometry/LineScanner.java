package geometry;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import qrcode.detector.CornerDetector;

public final class LineScanner {
    public final BitMatrix image;
    public final CornerDetector finder;

    public LineScanner(BitMatrix image) throws NotFoundException {
        this.image = image;
        // The detector is centred on the image midpoint; integer division rounds odd sizes down,
        // so a 101x51 image gives (50, 25).
        this.finder = new CornerDetector(image, 10, image.getWidth() / 2, image.getHeight() / 2);
    }

    /**
     * Moves the point one unit away from the given coordinates on each axis.
     *
     * @param startPoint     point to move
     * @param adjustTowardsX x coordinate to move away from
     * @param adjustTowardsY y coordinate to move away from
     */
    public static ResultPoint nudgeAway(ResultPoint startPoint, float adjustTowardsX, float adjustTowardsY) {
        // A coordinate equal to the reference moves +1, so (5,5) away from (5,8) becomes (6,4).
        float xdir = startPoint.getX() < adjustTowardsX ? -1 : 1;
        float ydir = startPoint.getY() < adjustTowardsY ? -1 : 1;
        return new ResultPoint(startPoint.getX() + xdir, startPoint.getY() + ydir);
    }

    // Returns the point 1 / (loopAdjustmentQuotient + 1) of the way from startPoint to endPoint.
    public static ResultPoint interpolate(ResultPoint startPoint, ResultPoint endPoint, int loopAdjustmentQuotient) {
        float xDist = endPoint.getX() - startPoint.getX();
        float yDist = endPoint.getY() - startPoint.getY();
        // A quotient of 0 returns endPoint, and (0,0) to (10,20) with quotient 4 gives (2,4).
        return new ResultPoint(startPoint.getX() + xDist / (loopAdjustmentQuotient + 1), startPoint.getY() + yDist / (loopAdjustmentQuotient + 1));
    }

    public boolean isInside(ResultPoint point) {
        return point.getX() >= 0 && point.getX() < image.getWidth() && point.getY() > 0 && point.getY() < image.getHeight();
    }

    // Counts black/white changes along a Bresenham line between the two points.
    public int countTransitions(ResultPoint pointA, ResultPoint pointB) {
        // Float coordinates are truncated toward zero before stepping.
        int x1 = (int) pointA.getX(), y1 = (int) pointA.getY(), x2 = (int) pointB.getX(), y2 = (int) pointB.getY();
        // Swapping axes makes x the major axis, so each loop step advances x by exactly one pixel.
        boolean steep = Math.abs(y2 - y1) > Math.abs(x2 - x1);
        if (steep) {
            int temp = x1;
            x1 = y1;
            y1 = temp;
            temp = x2;
            x2 = y2;
            y2 = temp;
        }

        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int error = -dx / 2;
        int xstep = x1 < x2 ? 1 : -1;
        int ystep = y1 < y2 ? 1 : -1;
        int transitions = 0;
        // Seeded from the start pixel, so the first sample never counts as a transition.
        boolean inBlack = image.get(steep ? y1 : x1, steep ? x1 : y1);

        int x = x1;
        int y = y1;
        // The end pixel at x2 itself is not sampled.
        while (x != x2) {
            boolean isBlack = image.get(steep ? y : x, steep ? x : y);
            if (isBlack != inBlack) {
                transitions++;
                inBlack = isBlack;
            }
            error += dy;
            if (error > 0) {
                if (y == y2) {
                    break;
                }
                y += ystep;
                error -= dx;
            }

            x += xstep;
        }

        return transitions;
    }
}
