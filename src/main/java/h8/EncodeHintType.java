package h8;

/**
 * Keys of the hints map given to Writer.encode; MultiFormatWriter passes that map on unchanged to
 * the writer it picks.
 */
public enum EncodeHintType {

  /**
   * Specifies what degree of error correction to use, for example in QR Codes.
   */
  ERROR_CORRECTION,

  /**
   * Specifies what character encoding to use where applicable.
   */
  CHARACTER_SET,  

  /**
   * Specifies the matrix shape for Data Matrix.
   */
  DATA_MATRIX_SHAPE,

  /**
   * Still declared while deprecated, so code that uses it keeps compiling.
   */
  @Deprecated MIN_SIZE,

  @Deprecated MAX_SIZE,

  /**
   * Specifies margin to use when generating the barcode.
   */
  MARGIN,

  /**
   * Specifies whether to use compact mode for PDF417.
   */
  PDF417_COMPACT,

  /**
   * Specifies what compaction mode to use for PDF417.
   */
  PDF417_COMPACTION,

  /**
   * Specifies the number of rows and columns for PDF417.
   */
  PDF417_DIMENSIONS,

  /**
   * Specifies the required number of layers for an Aztec code.
   */
  AZTEC_LAYERS,

  /**
   * Specifies the exact version of QR code to be encoded.
   */
  QR_VERSION,
}
