/*
 * Finds PDF417 barcodes in a binary image by scanning rows for start and stop guard patterns.
 * detect() calls findVertices() once for each pattern, and findVertices() calls findGuardPattern()
 * row by row, which scores candidate runs with patternMatchVariance(). Each result holds 8 corner
 * points, and in video mode the scan continues to find more barcodes.
 */
package app.barcode;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import com.google.zxing.common.BitMatrix;

public final class Pdf417Detector {
    /**
     * These orders place the four points from findVertices (top-left, top-right, bottom-left,
     * bottom-right) into the 8-slot result: the start pattern fills 0,4,1,5 and the stop pattern
     * fills 6,2,7,3.
     */
    public static final int[] LEFT_INDEX_ORDER = {0, 4, 1, 5};
    public static final int[] RIGHT_INDEX_ORDER = {6, 2, 7, 3};
    /**
     * The patterns give relative module widths of alternating black and white bars, starting with
     * black; the start pattern totals 17 modules and the stop pattern 18.
     */
    public static final int[] START_PATTERN = {8, 1, 1, 1, 1, 1, 1, 3};
    public static final int[] STOP_PATTERN = {7, 1, 1, 3, 1, 1, 1, 2, 1};

    /**
     * Returns the left and right x of the first run on the row that matches the pattern, or null.
     * The counters array must be as long as the pattern and is overwritten.
     */
    public static int[] findGuardPattern(BitMatrix image, int column, int row, int width, int[] pattern, int[] patternCounters) {
        Arrays.fill(patternCounters, 0, patternCounters.length, 0);

        int pixelsSkipped = 0;
        // The start steps left over at most 3 black pixels so that a bar cut by the start column
        // is measured whole.
        while (image.get(column, row) && column > 0 && pixelsSkipped < 3) {
            ++pixelsSkipped;
            --column;
        }

        int x = column;
        int counterPosition = 0;
        boolean isWhite = false;
        int patternLength = pattern.length;

        int col = x;
        for (; col < width; ++col) {
            // XOR with isWhite is true while the pixel matches the colour of the current run,
            // which starts as black.
            if (image.get(col, row) ^ isWhite) {
                ++patternCounters[counterPosition];
            } else {
                if (counterPosition == patternLength - 1) {
                    float variance = patternMatchVariance(patternCounters, pattern);
                    if (variance < 0.42F) {
                        return new int[]{x, col};
                    }

                    // On a failed match, the window slides by one black-white pair. For example,
                    // counters [a,b,c,d,e,f,g,h] become [c,d,e,f,g,h,0,0], x moves past a+b, and
                    // the new run lands in slot 6.
                    x += patternCounters[0] + patternCounters[1];
                    int dest = counterPosition - 1;
                    System.arraycopy(patternCounters, 2, patternCounters, 0, dest);
                    patternCounters[dest] = 0;
                    patternCounters[counterPosition] = 0;
                    --counterPosition;
                } else {
                    ++counterPosition;
                }

                patternCounters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }

        // A pattern that ends at the row's last pixel is checked here, with the right edge at
        // col-1 because col has reached width.
        if (counterPosition == patternLength - 1) {
            float variance = patternMatchVariance(patternCounters, pattern);
            if (variance < 0.42F) {
                return new int[]{x, col - 1};
            }
        }

        return null;
    }

    /**
     * Returns the mean pixel deviation from the ideal widths, or infinity. For counters
     * [17,2,2,2,2,2,2,5] against the start pattern, total 34 gives 2 pixels per module, the
     * deviations sum to 2, and the result is 2/34, about 0.06.
     */
    public static float patternMatchVariance(int[] counters, int[] pattern) {
        int length = counters.length;
        int total = 0;
        int patternLength = 0;

        for (int i = 0; i < length; ++i) {
            total += counters[i];
            patternLength += pattern[i];
        }

        // Fewer pixels than modules would mean less than one pixel per module, so the run is
        // rejected.
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        }

        float unit = (float) total / (float) patternLength;
        float maxDiff = 0.8F * unit;
        float totalVariance = 0.0F;

        for (int i = 0; i < length; ++i) {
            int counter = counters[i];
            float expected = (float) pattern[i] * unit;
            float diff = counter > expected ? (float) counter - expected : expected - (float) counter;
            // Any single bar more than 0.8 modules off its expected width rejects the whole run.
            if (diff > maxDiff) {
                return Float.POSITIVE_INFINITY;
            }

            totalVariance += diff;
        }

        return totalVariance / (float) total;
    }

    /**
     * Returns the top-left, top-right, bottom-left and bottom-right points of one guard pattern's
     * column, or four nulls when it is not found or is shorter than 10 rows.
     */
    public static ResultPoint[] findVertices(BitMatrix bitGrid, int height, int width, int startRow, int startColumn, int[] pattern) {
        ResultPoint[] vertices = new ResultPoint[4];
        int[] counters = new int[pattern.length];
        boolean found = false;
        int y = startRow;

        // Rows are sampled every 5 pixels until a hit, and then the code walks back upward to the
        // pattern's first row.
        while (y < height) {
            int[] result = findGuardPattern(bitGrid, startColumn, y, width, pattern, counters);
            if (result != null) {
                // Move up while the pattern is still found on the row above
                while (y > 0) {
                    --y;
                    int[] tmp = findGuardPattern(bitGrid, startColumn, y, width, pattern, counters);
                    if (tmp == null) {
                        ++y;
                        break;
                    }

                    result = tmp;
                }

                vertices[0] = new ResultPoint(result[0], (float) y);
                vertices[1] = new ResultPoint(result[1], (float) y);
                found = true;
                break;
            }

            y += 5;
        }

        int skipped = 0;
        int nextY = y + 1;
        if (found) {
            int[] guardRef = new int[]{(int) vertices[0].getX(), (int) vertices[1].getX()};

            for (; nextY < height; ++nextY) {
                int[] tmp = findGuardPattern(bitGrid, guardRef[0], nextY, width, pattern, counters);
                // A lower row continues the pattern only if both of its ends lie within 5 pixels
                // of the last matched row.
                if (tmp != null && Math.abs(guardRef[0] - tmp[0]) < 5 && Math.abs(guardRef[1] - tmp[1]) < 5) {
                    guardRef = tmp;
                    skipped = 0;
                } else {
                    // Up to 26 missed rows in a row are tolerated; the 27th miss ends the scan.
                    if (skipped > 25) {
                        break;
                    }
                    ++skipped;
                }
            }

            // This steps back to the last matched row. For example, a last match at row 100
            // followed by 26 misses breaks at 127, and 127 - 27 = 100.
            nextY -= skipped + 1;

            vertices[2] = new ResultPoint(guardRef[0], (float) nextY);
            vertices[3] = new ResultPoint(guardRef[1], (float) nextY);
        }

        // Patterns spanning fewer than 10 rows are discarded. This also covers the not-found case,
        // where nextY is y + 1.
        if (nextY - y < 10) {
            Arrays.fill(vertices, null);
        }

        return vertices;
    }

    /**
     * Returns each barcode as 8 points: 0 and 1 are the start's left edge, 2 and 3 the stop's
     * right edge, 4 and 5 the start's right edge, and 6 and 7 the stop's left edge. Without
     * videoMode, at most one barcode is returned.
     */
    public static List<ResultPoint[]> detect(boolean videoMode, BitMatrix bitGrid) {
        List barcodeCoordinates = new ArrayList<>();
        int row = 0;

        while (true) {
            int column = 0;
            boolean foundBarcode = false;

            while (true) {
                int numRows = bitGrid.getHeight();
                if (row >= numRows) {
                    return barcodeCoordinates;
                }

                int numColumns = bitGrid.getWidth();
                ResultPoint[] barcodeCoordinate = new ResultPoint[8];
                ResultPoint[] startCoordinates = findVertices(bitGrid, numRows, numColumns, row, column, START_PATTERN);

                for (int i = 0; i < LEFT_INDEX_ORDER.length; ++i) {
                    barcodeCoordinate[LEFT_INDEX_ORDER[i]] = startCoordinates[i];
                }

                int stopRow;
                // When a start is found, the stop search begins at the start's top-right point;
                // otherwise it reuses the current row and column.
                if (barcodeCoordinate[4] != null) {
                    column = (int) barcodeCoordinate[4].getX();
                    stopRow = (int) barcodeCoordinate[4].getY();
                } else {
                    stopRow = row;
                }

                ResultPoint[] stopCoordinates = findVertices(bitGrid, numRows, numColumns, stopRow, column, STOP_PATTERN);

                for (int i = 0; i < RIGHT_INDEX_ORDER.length; ++i) {
                    barcodeCoordinate[RIGHT_INDEX_ORDER[i]] = stopCoordinates[i];
                }

                // A barcode needs either a start pattern (slot 0) or a stop pattern (slot 3). With
                // neither, the scan ends, or after earlier hits it restarts below them.
                if (barcodeCoordinate[0] == null && barcodeCoordinate[3] == null) {
                    if (foundBarcode) {
                        // Continue the search below the lowest barcode found so far
                        for (ResultPoint[] previous : (List<ResultPoint[]>) barcodeCoordinates) {
                            if (previous[1] != null) {
                                row = (int) Math.max(row, previous[1].getY());
                            }
                            if (previous[3] != null) {
                                row = Math.max(row, (int) previous[3].getY());
                            }
                        }
                        // The next pass starts 5 rows below the lowest bottom edge seen so far, at
                        // column 0.
                        row += 5;
                        break;
                    }
                    return barcodeCoordinates;
                }

                barcodeCoordinates.add(barcodeCoordinate);
                if (!videoMode) {
                    return barcodeCoordinates;
                }

                float nextRow;
                // One of slots 2 and 4 is always set here: slot 0 comes with slot 4 from the same
                // start, and slot 3 comes with slot 2 from the same stop.
                if (barcodeCoordinate[2] != null) {
                    column = (int) barcodeCoordinate[2].getX();
                    nextRow = barcodeCoordinate[2].getY();
                } else {
                    column = (int) barcodeCoordinate[4].getX();
                    nextRow = barcodeCoordinate[4].getY();
                }
                row = (int) nextRow;

                foundBarcode = true;
            }
        }
    }
}
