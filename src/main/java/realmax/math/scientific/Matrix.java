/*
 * Holds a named two-dimensional grid of doubles, whose name and data are the fields marked for
 * Gson.
 */
package realmax.math.scientific;

import com.google.gson.annotations.Expose;

public class Matrix {
  @Expose
  private String name;
  @Expose
  private double[][] matrixData;

  public Matrix(String matrixName, int rows, int cols) {
    this.name = matrixName;
    this.matrixData = new double[rows][cols];
  }

  /**
   * Keeps the given array itself, and getData returns that same array, so edits through either are
   * shared.
   */
  public Matrix(String name, double[][] data) {
    this.name = name;
    this.matrixData = data;
  }

  public String getName() {
    return this.name;
  }

  public double[][] getData() {
    return this.matrixData;
  }
}
