package pelsatec.utils

import org.apache.commons.lang3.{StringUtils => LangStringUtils}

object StringUtils {

  def isEmpty(s: String): Boolean = LangStringUtils.isEmpty(s)

  /**
   * Null-safe: two nulls are equal.
   */
  def isEqual(a: String, b: String): Boolean = LangStringUtils.equals(a, b)

  /**
   * True when s starts with any of the prefixes; false for null s or null prefixes.
   */
  def startsWith(s: String, prefixes: Array[String]): Boolean =
    prefixes != null && LangStringUtils.startsWithAny(s, prefixes: _*)

  /**
   * Strips any of the given characters from both ends of s.
   */
  def trim(s: String, chars: String): String = LangStringUtils.strip(s, chars)
}
