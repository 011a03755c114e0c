package pritazo.quran_azkar.adhan.utils.qibla;

import java.util.Locale;

/**
 * Holds a qibla bearing in degrees and its display text.
 */
public class QiblaHelper {

    private final double qiblaDirection;

    QiblaHelper(double qiblaDirection) {
        this.qiblaDirection = qiblaDirection;
    }

    public double getQiblaDirection() {
        return qiblaDirection;
    }

    /**
     * The bearing with one decimal and a degree sign, e.g. "93.5°".
     */
    public String getDegree() {
        return String.format(Locale.US, "%.1f\u00b0", qiblaDirection);
    }
}
