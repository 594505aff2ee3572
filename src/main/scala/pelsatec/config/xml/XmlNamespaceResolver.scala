package pelsatec.config.xml

import org.jsoup.nodes.Element
import pelsatec.utils.StringUtils

/**
 * Resolves element prefixes to the namespace URIs that the root element declares.
 */
class XmlNamespaceResolver(root: Element) {

  /**
   * The URI declared with xmlns:prefix, or with xmlns for a null or empty prefix; null when none.
   */
  def getScopeUri(prefix: String): String = {
    val attributeName = if (StringUtils.isEmpty(prefix)) "xmlns" else "xmlns:" + prefix
    if (root.hasAttr(attributeName)) root.attr(attributeName) else null
  }
}
