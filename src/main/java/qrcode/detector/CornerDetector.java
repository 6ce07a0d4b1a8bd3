/*
 * Finds four corner pixels of a dark shape in a BitMatrix, starting from a square box around a
 * given point. findCorners pushes each side of the box outward until its border line is all white,
 * and throws NotFoundException if any side reaches the image edge. It then sweeps short diagonals
 * across each box corner with findBlackPointOnLine, keeps the first black pixel met, and returns
 * the four pixels shifted by one unit. findCorners works on local copies of the box, so repeated
 * calls start from the same box.
 */
package qrcode.detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.detector.MathUtils;

import com.google.zxing.common.BitMatrix;

public final class CornerDetector {

    public final BitMatrix image;
    public final int height;
    public final int width;
    public final int bottom;
    public final int left;
    public final int top;
    public final int right;

    /**
     * The box reaches halfCor on each side of (init_x, init_y), with corInit / 2 rounded down:
     * corInit 11 at (50, 60) gives left 45, right 55, top 55, bottom 65. Every edge must lie
     * inside the image or NotFoundException is thrown.
     */
    public CornerDetector(BitMatrix image, int corInit, int init_x, int init_y) throws NotFoundException {
        this.image = image;
        width = image.getWidth();
        height = image.getHeight();
        int halfCor = corInit / 2;
        this.left = init_x - halfCor;
        this.right = init_x + halfCor;
        this.top = init_y - halfCor;
        this.bottom = init_y + halfCor;
        if (this.top < 0 || this.left < 0 || this.bottom >= height || this.right >= width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /**
     * Both ends are inclusive. Horizontal scans x from start to end on row fixed; otherwise it
     * scans y on column fixed. Stops at the first black pixel.
     */
    public final boolean hasBlackInRange(int start, int end, int fixed, boolean horizontal) {
        if (horizontal) {
            for (int i = start; i <= end; i++) {
                if (image.get(i, fixed)) {
                    return true;
                }
            }
        } else {
            for (int i = start; i <= end; i++) {
                if (image.get(fixed, i)) {
                    return true;
                }
            }
        }
        return false;
    }

    public ResultPoint[] findCorners() throws NotFoundException {
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;
        // corner is set whenever a side moves past a black line; the outer loop repeats until a
        // pass moves no side that way, since growing one side can bring new black pixels onto the
        // others.
        boolean corner = true;
        boolean left_mobed = false;
        boolean right_moved = false;
        boolean top_moved = false;
        boolean bottom_moved = false;
        boolean sizeExceeded = false;
        // grow the box on each side until no border contains a black pixel
        while (corner) {
            corner = false;

            boolean is_contus = true;
            // Until a side has first met black it also steps over white lines; after that it
            // advances only while its line has black and stops on the first white one. The moved
            // flags persist across passes.
            while ((is_contus || !right_moved) && (right < this.width)) {
                is_contus = hasBlackInRange(top, bottom, right, false);
                if (is_contus) {
                    right++;
                    right_moved = true;
                    corner = true;
                } else if (!right_moved) {
                    right++;
                }
            }
            // At the edge no all-white frame exists on that side, so the loop is left and
            // findCorners throws.
            if (right >= this.width) {
                sizeExceeded = true;
                break;
            }
            is_contus = true;
            while ((is_contus || !bottom_moved) && (bottom < this.height)) {
                is_contus = hasBlackInRange(left, right, bottom, true);
                if (is_contus) {
                    bottom++;
                    bottom_moved = true;
                    corner = true;
                } else if (!bottom_moved) {
                    bottom++;
                }
            }
            if (bottom >= this.height) {
                sizeExceeded = true;
                break;
            }
            is_contus = true;
            while ((is_contus || !left_mobed) && (left >= 0)) {
                is_contus = hasBlackInRange(top, bottom, left, false);
                if (is_contus) {
                    left--;
                    left_mobed = true;
                    corner = true;
                } else if (!left_mobed) {
                    left--;
                }
            }
            if (left < 0) {
                sizeExceeded = true;
                break;
            }
            is_contus = true;
            while ((is_contus || !top_moved) && (top >= 0)) {
                is_contus = hasBlackInRange(left, right, top, true);
                if (is_contus) {
                    top--;
                    corner = true;
                    top_moved = true;
                } else if (!top_moved) {
                    top--;
                }
            }
            if (top < 0) {
                sizeExceeded = true;
                break;
            }
        }
        if (sizeExceeded) {
            throw NotFoundException.getNotFoundInstance();
        }
        // Each diagonal leg stays shorter than the box width, which bounds every corner search.
        int mixed = right - left;
        ResultPoint topLeftPoint = null;
        int step = 1;
        // Diagonals run from (left, bottom - step) to (left + step, bottom), moving inward from
        // the corner at (left, bottom). Step 1 samples only (left, bottom - 1); step 2 samples
        // three points.
        while ((topLeftPoint == null) && (step < mixed)) {
            topLeftPoint = findBlackPointOnLine(left, bottom - step, left + step, bottom);
            step++;
        }
        if (topLeftPoint == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint bottomLeftPoint = null;
        step = 1;
        while ((bottomLeftPoint == null) && (step < mixed)) {
            // Same sweep for the corner at (left, top); the next two cover (right, top) and
            // (right, bottom).
            bottomLeftPoint = findBlackPointOnLine(left, top + step, left + step, top);
            step++;
        }

        if (bottomLeftPoint == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint topRightPoint = null;
        step = 1;
        while (topRightPoint == null && step < mixed) {
            topRightPoint = findBlackPointOnLine(right, top + step, right - step, top);
            step++;
        }
        if (topRightPoint == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint bottomRightPoint = null;
        step = 1;
        while (bottomRightPoint == null && step < mixed) {
            bottomRightPoint = findBlackPointOnLine(right, bottom - step, right - step, bottom);
            step++;
        }
        if (bottomRightPoint == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint[] patternPoints = new ResultPoint[4];

        float corr_fact = 1.0F;
        final float top_left_x = topLeftPoint.getX();
        final float top_left_y = topLeftPoint.getY();
        final float bottom_left_x = bottomLeftPoint.getX();
        final float bottom_left_y = bottomLeftPoint.getY();
        final float top_right_x = topRightPoint.getX();
        final float top_right_y = topRightPoint.getY();
        final float bottom_right_x = bottomRightPoint.getX();
        final float bottom_right_y = bottomRightPoint.getY();

        // Array order is the (left, top) hit, then (left, bottom), (right, top), (right, bottom).
        // The sign of each one-unit shift depends on whether the (right, bottom) hit's x is below
        // half the image height: height 200 and x 80 take this first branch.
        if (bottom_right_x < this.height/2.0F) {
            patternPoints[0] = new ResultPoint(bottom_left_x - corr_fact,
                    bottom_left_y + corr_fact);
            patternPoints[1] = new ResultPoint(top_left_x + corr_fact,
                    top_left_y + corr_fact);
            patternPoints[2] = new ResultPoint(top_right_x - corr_fact,
                    top_right_y - corr_fact);
            patternPoints[3] = new ResultPoint(bottom_right_x + corr_fact,
                    bottom_right_y - corr_fact);
        }else {
            patternPoints[0] = new ResultPoint(bottom_left_x + corr_fact,
                    bottom_left_y + corr_fact);
            patternPoints[1] = new ResultPoint(top_left_x + corr_fact,
                    top_left_y - corr_fact);
            patternPoints[2] = new ResultPoint(top_right_x - corr_fact,
                    top_right_y + corr_fact);
            patternPoints[3] = new ResultPoint(bottom_right_x - corr_fact,
                    bottom_right_y - corr_fact);
        }
        return patternPoints;
    }

    /**
     * Samples round(length) points from (x, y) toward (z, a), starting at (x, y) and stopping
     * before (z, a), and returns the first black one or null. If the rounded length is 0 nothing
     * is sampled and null is returned.
     */
    public final ResultPoint findBlackPointOnLine(float x, float y, float z, float a) {
        int calculated = MathUtils.round(MathUtils.distance(x, y, z, a));
        float dx = (z - x) / calculated;
        float dy = (a - y) / (float)calculated;
        for (int i = 0; i < calculated; i++) {
            // The first argument to get and to ResultPoint comes from x and dx, the second from y
            // and dy.
            int fy = MathUtils.round((float)i * dx + x);
            int fx = MathUtils.round((float) i * dy + y);
            if (image.get(fy, fx)) {
                return new ResultPoint(fy, fx);
            }
        }
        return null;
    }
}
