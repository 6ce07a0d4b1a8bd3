package geometry;

import barcode.ImageException;
import barcode.PatternPoint;
import imaging.BitGrid;
import qrcode.detector.CornerDetector;

public final class LineScanner {
    public final BitGrid image;
    public final CornerDetector finder;

    public LineScanner(BitGrid image) throws ImageException {
        this.image = image;
        // The detector is centred on the image midpoint; integer division rounds odd sizes down,
        // so a 101x51 image gives (50, 25).
        this.finder = new CornerDetector(image, 10, image.width / 2, image.height / 2);
    }

    /**
     * Moves the point one unit away from the given coordinates on each axis.
     *
     * @param startPoint     point to move
     * @param adjustTowardsX x coordinate to move away from
     * @param adjustTowardsY y coordinate to move away from
     */
    public static PatternPoint nudgeAway(PatternPoint startPoint, float adjustTowardsX, float adjustTowardsY) {
        // A coordinate equal to the reference moves +1, so (5,5) away from (5,8) becomes (6,4).
        float xdir = startPoint.x < adjustTowardsX ? -1 : 1;
        float ydir = startPoint.y < adjustTowardsY ? -1 : 1;
        return new PatternPoint(startPoint.x + xdir, startPoint.y + ydir);
    }

    // Returns the point 1 / (loopAdjustmentQuotient + 1) of the way from startPoint to endPoint.
    public static PatternPoint interpolate(PatternPoint startPoint, PatternPoint endPoint, int loopAdjustmentQuotient) {
        float xDist = endPoint.x - startPoint.x;
        float yDist = endPoint.y - startPoint.y;
        // A quotient of 0 returns endPoint, and (0,0) to (10,20) with quotient 4 gives (2,4).
        return new PatternPoint(startPoint.x + xDist / (loopAdjustmentQuotient + 1), startPoint.y + yDist / (loopAdjustmentQuotient + 1));
    }

    public boolean isInside(PatternPoint point) {
        return point.x >= 0 && point.x < image.width && point.y > 0 && point.y < image.height;
    }

    // Counts black/white changes along a Bresenham line between the two points.
    public int countTransitions(PatternPoint pointA, PatternPoint pointB) {
        // Float coordinates are truncated toward zero before stepping.
        int x1 = (int) pointA.x, y1 = (int) pointA.y, x2 = (int) pointB.x, y2 = (int) pointB.y;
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
