/*
 * Declares the custom permission name as a compile-time string constant.
 */
package ga.jamly.jamlytracks;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "ga.jamly.jamlytracks.permission.C2D_MESSAGE";
  }
}
