package pelsatec.utils

import java.util.Properties

import org.apache.commons.lang3.text.StrSubstitutor

object TemplateUtil {

  /**
   * Replaces each ${key} in text with that property's value; unknown keys stay as they are.
   */
  def render(text: String, properties: Properties): String = StrSubstitutor.replace(text, properties)
}
