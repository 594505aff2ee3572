/*
 * Turns one bean element into a BeanInfo and registers it with the injector. Attributes are read
 * first, with blank ones becoming null. Constructor-arg children become an ordered list of values,
 * and property children fill a map keyed by name; value strings are rendered against the given
 * properties. The BeanInfo then gets its lazy, lifecycle and scope settings before the class is
 * loaded by name and bound under the id, the name, or no name.
 */
package pelsatec.config.xml.elementprocessors

import java.io.IOException
import java.util._

import org.jsoup.nodes.Element
import pelsatec.config.xml.AbstractXmlEleProcessor
import pelsatec.{BeanInfo, BeanInfoValue, Injector, utils}
import pelsatec.{PrimitiveBeanInfoValue, RefBeanInfoValue}
import pelsatec.exceptions.InjectRuntimeException
import pelsatec.utils.{StringUtils, TemplateUtil}

class BeanProcessor extends AbstractXmlEleProcessor {
	xmlns = "http://www.pelsatec.org/schema/beans"
	label = "bean"

	override protected def process(injector: Injector, properties: Properties, ele: Element):Unit = {
		val cls = if (!StringUtils.isEmpty(ele.attr("class"))) ele.attr("class").trim
		else null
		val id = if (!StringUtils.isEmpty(ele.attr("id"))) ele.attr("id").trim
		else null
		val name = if (!StringUtils.isEmpty(ele.attr("name"))) ele.attr("name").trim
		else null
		val scope = if (!StringUtils.isEmpty(ele.attr("scope"))) ele.attr("scope").trim
		else null
		// lazy-init defaults to true when absent; Boolean.valueOf gives false for any text other
		// than true in any letter case, so lazy-init="yes" makes the bean eager.
		var lazyB = true
		if (!StringUtils.isEmpty(ele.attr("lazy-init"))) lazyB = java.lang.Boolean.valueOf(ele.attr("lazy-init").trim)

		val initMethod = if (!StringUtils.isEmpty(ele.attr("init-method"))) ele.attr("init-method").trim
		else null
		val destroyMethod = if (!StringUtils.isEmpty(ele.attr("destroy-method"))) ele.attr("destroy-method").trim
		else null
		// id wins over name; with neither, beanName stays null and the bean is bound by class
		// alone below.
		val beanName = if (id != null) id
		else name

		val constructorArgEles = utils.ListUtils.filter(ele.children(), new utils.Function[Element, java.lang.Boolean] {
			override def apply(node: Element): java.lang.Boolean = "constructor-arg".equals(getLabel(node))
		})
		// Arguments keep element order. Each one is a reference whenever ref is set, even if value
		// is also given; with neither attribute it carries a null value.
		val constructorArgs = utils.ListUtils.map(constructorArgEles, new utils.Function[Element, BeanInfoValue] {
			override def apply(node: Element): BeanInfoValue = {
				var ref: String = null
				var value: String = null
				if (!StringUtils.isEmpty(node.attr("ref"))) ref = node.attr("ref").trim
				if (!StringUtils.isEmpty(node.attr("value"))) value = node.attr("value").trim
				if (value != null) try
					value = TemplateUtil.render(value, properties)
				catch {
					case e: IOException =>
						throw new RuntimeException(e)
				}
				if (ref != null) new RefBeanInfoValue(ref)
				else new PrimitiveBeanInfoValue(value)
			}
		})
		val props = new HashMap[String, BeanInfoValue]()
		val propEles = utils.ListUtils.filter(ele.children(), new utils.Function[Element, java.lang.Boolean] {
			override def apply(node: Element): java.lang.Boolean = "property".equals(getLabel(node))
		})
		// map runs only for its side effect on props, and its result is discarded; a repeated
		// property name replaces the earlier entry.
		utils.ListUtils.map(propEles, new utils.Function[Element, Object] {
			override def apply(node: Element): Object = {
				val name = if (!StringUtils.isEmpty(node.attr("name"))) node.attr("name").trim
				else null
				if (name == null) throw new InjectRuntimeException("property name can't be null")
				var ref: String = null
				var value: String = null
				if (!StringUtils.isEmpty(node.attr("ref"))) ref = node.attr("ref").trim
				if (!StringUtils.isEmpty(node.attr("value"))) value = node.attr("value").trim
				if (value != null) try
					value = TemplateUtil.render(value, properties)
				catch {
					case e: IOException =>
						throw new RuntimeException(e)
				}
				val beanInfoValue: BeanInfoValue = if (ref != null) new RefBeanInfoValue(ref)
				else new PrimitiveBeanInfoValue(value)
				props.put(name, beanInfoValue)
				null
			}
		})
		val beanInfo = new BeanInfo(constructorArgs, props)
		beanInfo.setLazyBean(lazyB)
		beanInfo.setInitMethod(initMethod)
		beanInfo.setDestroyMethod(destroyMethod)
		// A missing or unrecognised scope sets no scope flag, leaving BeanInfo's defaults in
		// place.
		if ("singleton".equals(scope)) beanInfo.setSingleton(true)
		else if ("inject".equals(scope)) beanInfo.setInjectScope(true)
		else if ("thread".equals(scope)) beanInfo.setThreadScope(true)
		// The class check runs only after every child is parsed, so a bad child element is
		// reported before a missing class. ClassNotFoundException is wrapped in an unchecked
		// RuntimeException.
		if (cls == null) throw new InjectRuntimeException("bean class can't be null")
		try
			if (beanName != null) injector.addBeanBind(beanName, Class.forName(cls), beanInfo)
			else injector.addBeanBind(Class.forName(cls), beanInfo)
		catch {
			case e: ClassNotFoundException =>
				throw new RuntimeException(e)
		}
	}
}
