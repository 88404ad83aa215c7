/*
 * Serializable id and name pair whose string form is just its name.
 */
package app.model;

import java.io.Serializable;

public class NamedTag implements Serializable {

  private static final long serialVersionUID = 1L;

  public long id;
  public String name;

  @Override
  public String toString() {
    return name;
  }
}
