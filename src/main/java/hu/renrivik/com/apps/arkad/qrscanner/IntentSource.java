package hu.renrivik.com.apps.arkad.qrscanner;

/**
 * Encapsulates the source of the intent that started the scanner.
 */
enum IntentSource {

  /**
   * Reordering these constants changes their ordinal() values.
   */
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
}
