/*
 * Stand-in for the geometry library's CompJGeom: the ellipsoidal distance between two points,
 * by Vincenty's inverse formula.
 */
package oracle.spatial.geometry;

public class CompJGeom
{
  public CompJGeom()
  {
  }

  // longitudes and latitudes in radians; the distance is in the unit of the semi-major axis
  public static double jMdspheedis(double lon1, double lat1, double lon2, double lat2,
                                   double semiMajorAxis, double inverseFlattening)
  {
    double a = semiMajorAxis;
    double f = 1.0 / inverseFlattening;
    double b = a * (1 - f);
    double u1 = Math.atan((1 - f) * Math.tan(lat1));
    double u2 = Math.atan((1 - f) * Math.tan(lat2));
    double sinU1 = Math.sin(u1), cosU1 = Math.cos(u1);
    double sinU2 = Math.sin(u2), cosU2 = Math.cos(u2);
    double l = lon2 - lon1;
    double lambda = l, prev;
    double sinSigma, cosSigma, sigma, cosSqAlpha, cos2SigmaM;
    int iter = 0;
    do
    {
      double sinLambda = Math.sin(lambda), cosLambda = Math.cos(lambda);
      sinSigma = Math.hypot(cosU2 * sinLambda, cosU1 * sinU2 - sinU1 * cosU2 * cosLambda);
      if (sinSigma == 0)
        return 0;
      cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
      sigma = Math.atan2(sinSigma, cosSigma);
      double sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
      cosSqAlpha = 1 - sinAlpha * sinAlpha;
      cos2SigmaM = cosSqAlpha == 0 ? 0 : cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;
      double c = f / 16 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
      prev = lambda;
      lambda = l + (1 - c) * f * sinAlpha *
        (sigma + c * sinSigma * (cos2SigmaM + c * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
    }
    while (Math.abs(lambda - prev) > 1e-12 && ++iter < 200);
    double uSq = cosSqAlpha * (a * a - b * b) / (b * b);
    double aa = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
    double bb = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
    double deltaSigma = bb * sinSigma * (cos2SigmaM + bb / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM) -
      bb / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
    return b * aa * (sigma - deltaSigma);
  }
}
