package unnamed;

/**
 * Stateless helpers for eight-sector directions, float distance and small integer arithmetic.
 */
public final class GeoMath {
    /**
     * Classifies the direction from point (x1,y1) to (x2,y2) into one of 8 sectors (0-7).
     */
    public static byte getDirection(int x1, int y1, int x2, int y2) {
        byte dir;
        // Equal x is tested first because the slope below divides by x1 - x2.
        if (x1 - x2 == 0) {
            // Vertical line
            if (y1 >= y2) {
                dir = 0;
            } else {
                dir = 4;
            }
        } else {
            // Slope with the y axis flipped
            float slope = -(float) (y1 - y2) / (x1 - x2);

            // Classify into 8 sectors by slope ranges
            if (slope < -2.41) {
                // For (10,10) to (6,7), -(3)/4 is -0.75, which lands in the second range, and
                // x1 >= x2 gives 1. The two outer ranges are the steep sectors, and the sign
                // of x1 - x2 picks 0 or 4.
                if (x1 >= x2) {
                    dir = 0;
                } else {
                    dir = 4;
                }
            } else if (slope < -0.41) {
                if (x1 >= x2) {
                    dir = 1;
                } else {
                    dir = 5;
                }
            } else if (slope < 0.41) {
                if (x1 >= x2) {
                    dir = 2;
                } else {
                    dir = 6;
                }
            } else if (slope < 2.41) {
                if (x1 >= x2) {
                    dir = 3;
                } else {
                    dir = 7;
                }
            } else if (x1 >= x2) {
                // Steep positive slopes mirror the first branch: here x1 >= x2 gives 4 rather than
                // 0.
                dir = 4;
            } else {
                dir = 0;
            }
        }
        return dir;
    }

    /**
     * Returns the x component of a length along a direction: scaled by cos(PI/4) for 1, 3, 5, 7,
     * +/- the full length for 2 and 6, else 0.
     */
    public static int scaleByDirectionX(float dx, int direction) {
        int result;
        // Sectors 0 and 4, and any code outside 0-7, have no x component and give 0. The int cast
        // truncates toward zero, so dx = 10 in sector 1 gives (int)7.07 = 7.
        if (direction == 1 || direction == 3) {
            // diagonal using PI/4
            result = (int)(dx * Math.cos(0.7853981633974483));
        } else if (direction == 7 || direction == 5) {
            result = (int)((-1.0f * dx) * Math.cos(0.7853981633974483));
        } else if (direction == 6) {
            result = (int)(-1.0f * dx);
        } else if (direction == 2) {
            result = (int)dx;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Returns the y component of a length along a direction: scaled by cos(PI/4) for 1, 3, 5, 7,
     * +/- the full length for 0 and 4, else 0.
     */
    public static int scaleByDirectionY(float dy, int direction) {
        int result;
        // Sectors 2 and 6, and unknown codes, give 0. With dy = 5, sector 4 gives -5 and sector 3
        // gives (int)-3.54 = -3.
        if (direction == 3 || direction == 5) {
            result = (int)((-1.0f * dy) * Math.cos(0.7853981633974483));
        } else if (direction == 1 || direction == 7) {
            result = (int)(dy * Math.cos(0.7853981633974483));
        } else if (direction == 4) {
            result = (int)(-1.0f * dy);
        } else if (direction == 0) {
            result = (int)dy;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Speed starts at 2*size/position and falls linearly to zero at time == position;
     * returns true once that speed is no longer positive or time is past position.
     */
    public static boolean isBeyondLimit(float time, float size, float position) {
        // With size 10 and position 5, speed is 4. At time 5 the expression is 4 - 4/5*5 = 0, so
        // the result is true. At time 3 it is 1.6, so the result is false. A zero position gives
        // infinity or NaN here, not an exception.
        float speed = size * 2.0f / position;
        if (speed + -1.0f * speed / position * time <= 0.0f) {
            return true;
        }
        // For a positive speed the first test already catches time >= position. This test still
        // decides the result when speed is negative.
        if (position < time) {
            return true;
        }
        return false;
    }

    /**
     * Returns -2 * distance / (scale * scale)
     */
    public static float scaledInverseSquare(float distance, float scale) {
        return -2.0f * distance / (scale * scale);
    }

    /**
     * Distance between two points: Newton square root with a range-based initial estimate, 5
     * iterations, more while the estimate is still above the root
     */
    public static float distanceBetween(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        float sumSq = dx * dx + dy * dy;

        // This returns exactly 0, since five halvings from the seed of 2 would only reach 0.0625.
        if (sumSq == 0.0f) {
            return 0.0f;
        }

        // Initial estimate based on value range
        float estimate;
        // Each seed is about two thirds of the square root of its range's upper bound. For sumSq
        // 25 with seed 6, the steps go 5.083, 5.0007, and so on toward 5.
        if (sumSq <= 10.0f) estimate = 2.0f;
        else if (sumSq <= 100.0f) estimate = 6.0f;
        else if (sumSq <= 1000.0f) estimate = 21.0f;
        else if (sumSq <= 10000.0f) estimate = 66.0f;
        else if (sumSq <= 100000.0f) estimate = 208.0f;
        else if (sumSq <= 1000000.0f) estimate = 658.0f;
        else estimate = 1000.0f;

        for (int i = 0; i < 5 || estimate * estimate > sumSq * 1.0001f; i++) {
            estimate = (estimate + sumSq / estimate) / 2.0f;
        }
        return estimate;
    }

    /**
     * Count decimal digit length of integer
     */
    public static byte countDigits(int value) {
        // One digit is counted outside the loop, so 0 gives 1 and 12345 gives 5. A negative value
        // divides to a non-positive number, the loop never runs, and the result is 1.
        byte count = 0;
        int remaining = value;
        remaining /= 10;
        while (remaining > 0) {
            remaining = remaining / 10;
            count++;
        }
        return (byte)(count + 1);
    }

    /**
     * Integer ceiling divide: returns 0 if divisor == 0, or dividend/divisor + 1 if the remainder is nonzero
     */
    public static int ceilDivide(int dividend, int divisor) {
        // A zero divisor returns 0 instead of throwing ArithmeticException. For example, 7 / 2
        // gives 3 + 1 = 4, and 8 / 2 gives 4.
        if (divisor == 0) {
            return 0;
        }
        if (dividend % divisor == 0) {
            return dividend / divisor;
        }
        return dividend / divisor + 1;
    }
}
