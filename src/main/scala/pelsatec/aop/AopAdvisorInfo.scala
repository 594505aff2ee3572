/*
 * Holds, per pointcut, one advisor's aspect methods and turns them into an AopProxy with at most
 * one before and one after method. Pointcuts are registered explicitly with addPointcutIfNotExists
 * or implicitly by putPointcutAspect. The map has no locking, and pointcutInfos returns the live
 * key set of the HashMap.
 */
package pelsatec.aop

import java.lang.reflect.Method
import java.util.{ArrayList => JArrayList, HashMap => JHashMap, Iterator => JIterator, List => JList, Set => JSet}
import pelsatec.AopProxy
import pelsatec.utils.StringUtils

class AopAdvisorInfo {
  /**
   * Keys rely on PointcutInfo equality and hashing. Each value list is created empty when its
   * pointcut is first registered and is never replaced.
   */
  private val _pointcuts = new JHashMap[PointcutInfo, JList[AspectMethodInfo]]

  def addPointcutIfNotExists(pointcutInfo: PointcutInfo): Unit = {
    if(pointcutInfo != null && !_pointcuts.containsKey(pointcutInfo))
      _pointcuts.put(pointcutInfo, new JArrayList[AspectMethodInfo])
  }

  def getPointcutAspects(pointcutInfo: PointcutInfo): JList[AspectMethodInfo]  = {
    if(pointcutInfo != null)
      _pointcuts.get(pointcutInfo)
    else null
  }

  /**
   * Returns null for a null pointcut or empty expression. Example: "com.foo.* org.bar" gives
   * prefixes "com.foo" and "org.bar". Splitting is per run of whitespace.
   */
  def getPointcutExecutionClassPrefixes(pointcutInfo: PointcutInfo): Array[String] = {
    if(pointcutInfo == null
      || StringUtils.isEmpty(pointcutInfo.getExpression())) return null
    val exprs = pointcutInfo.getExpression()
    // every whitespace-separated token, stripped of '*' and '.', becomes a class name prefix

    val prefixes = new JArrayList[String]
    // Leading whitespace yields an empty first token, which ends up as an empty-string entry in
    // the result.
    val splited = exprs.split("\\s+")
    splited.foreach(expr => {
      prefixes.add(StringUtils.trim(StringUtils.trim(expr, "*"), "."))
    })
    val prefixArray = new Array[String](prefixes.size())
    prefixes.toArray(prefixArray)
    prefixArray
  }

  def iteratePointcutAspects(pointcutInfo: PointcutInfo): JIterator[AspectMethodInfo] = {
    val methodInfos = getPointcutAspects(pointcutInfo)
    // Returns null for a null or unregistered pointcut, which makes createAopProxyFromPointcut
    // return null as well.
    if(methodInfos != null) methodInfos.iterator();
    else null
  }

  def createAopProxyFromPointcut(advisorInstance: Any, pointcutInfo: PointcutInfo): AopProxy = {
    var beforeMethod: Method = null
    var afterMethod: Method = null

    val aspectMethodInfoIterator = iteratePointcutAspects(pointcutInfo)
    if(aspectMethodInfoIterator == null) return null
    // If several methods are marked before (or after), the last one in list order wins. A method
    // marked both fills both slots, and any slot left unset stays null in the proxy.
    while(aspectMethodInfoIterator.hasNext) {
      val aspectMethodInfo = aspectMethodInfoIterator.next
      if(aspectMethodInfo.isBefore)
        beforeMethod = aspectMethodInfo.getMethod
      if(aspectMethodInfo.isAfter)
        afterMethod = aspectMethodInfo.getMethod
    }

    new AopProxy(advisorInstance, beforeMethod, afterMethod)
  }

  def findPointcutInfoByName(name: String): PointcutInfo = {
    val iterator = iteratePointcutInfos
    while (iterator.hasNext) {
      val pointcutInfo: PointcutInfo = iterator.next
      // A linear scan over the registered pointcuts that returns the first whose name matches, or
      // null if none does.
      if(pointcutInfo != null && StringUtils.isEqual(pointcutInfo.getName, name))
        return pointcutInfo
    }
    null
  }

  def putPointcutAspect(pointcutInfo: PointcutInfo, aspectMethodInfo: AspectMethodInfo): Unit = {
    // The pointcut is registered first so that its list exists. With a null pointcut the list
    // lookup gives null and nothing is added.
    addPointcutIfNotExists(pointcutInfo)
    val aspectMethodInfoList = getPointcutAspects(pointcutInfo)
    if(aspectMethodInfoList != null
      && aspectMethodInfo != null
      && !aspectMethodInfoList.contains(aspectMethodInfo)) {
      aspectMethodInfoList.add(aspectMethodInfo)
    }
  }

  def pointcutInfos(): JSet[PointcutInfo] = _pointcuts.keySet()

  def iteratePointcutInfos(): JIterator[PointcutInfo] = pointcutInfos.iterator()

  /**
   * Outside pointcuts come first, then this advisor's own. Entries present in both are not merged.
   */
  def iteratePointcutInfosWithOutsideDefinitions(outsidePointcutInfos: Array[PointcutInfo]): JIterator[PointcutInfo] = {
    val allPointcutInfos = new JArrayList[PointcutInfo]
    if(outsidePointcutInfos != null)
      outsidePointcutInfos.foreach(allPointcutInfos.add)

    allPointcutInfos.addAll(pointcutInfos())
    allPointcutInfos.iterator()
  }
}
