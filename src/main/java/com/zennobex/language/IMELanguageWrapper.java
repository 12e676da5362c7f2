/*
 * Holds either a single IMELanguage or a MultiIMELanguage, together with an int type tag fixed at
 * construction. Callers set whichever entry fits the tag and read it back later, and the entry
 * left unset stays null.
 */
package com.zennobex.language;

/***
 *  This class is for both multi-IMELanguage and single-IMELanguage.
 */
public class IMELanguageWrapper {

  public static final int TYPE_SINGLE = 0;

  public static final int TYPE_MULTI = 1;

  public static final int TYPE_CHOOSE_SINGLE = 2;

  public static final int TYPE_MULTI_CHILD = 3;

  private MultiIMELanguage multiIMELanguage;

  private IMELanguage imeLanguage;

  private int type;

  public IMELanguageWrapper(int type) {
    this.type = type;
  }

  public IMELanguage getIMELanguage() {
    return imeLanguage;
  }

  public MultiIMELanguage getMultiIMELanguage() {
    return multiIMELanguage;
  }

  public int getType() {
    return type;
  }

  public void setIMELanguage(IMELanguage imeLanguage) {
    this.imeLanguage = imeLanguage;
  }

  public void setMultiIMELanguage(MultiIMELanguage multiIMELanguage) {
    this.multiIMELanguage = multiIMELanguage;
  }
}
