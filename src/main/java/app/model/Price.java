/*
 * Serializable amount of money in a currency; toString prints amount then currency, so 9.99 in US
 * dollars shows as "9.99 USD".
 */
package app.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Currency;

public class Price implements Serializable {

  private static final long serialVersionUID = 1L;

  public Currency currency;
  public BigDecimal amount;

  @Override
  public String toString() {
    return String.format("%s %s", amount, currency);
  }
}
