/*
 * Holds a registry of bean classes, keyed by name and by class, each with the BeanInfo that says
 * how to build and wire it, and creates beans from it on demand. Classes enter through
 * scanPackage, which keeps classes carrying a registered component annotation, or through
 * addBeanBind. Each bind records a scope, fills constructor arguments and injected fields from
 * annotations, and builds the bean at once unless it is lazy. Lookups by class or name check the
 * singleton cache, the caller's InjectSession and the per-class thread holder before createBean
 * runs. close calls destroy methods on every created bean and clears the cache.
 */
package pelsatec

import java.lang.annotation.Annotation
import java.lang.reflect.Constructor
import java.util
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

import javax.inject._
import org.apache.commons.lang3.StringUtils
import org.apache.commons.lang3.tuple.Pair
import org.apache.log4j.Logger
import pelsatec.annotations._
import pelsatec.utils._

class Injector extends BeanFactory {

  private type NameKey = String
  private type ClassKey = Class[_]

  /**
   * Each BeanInfo is reachable by class, and by name when bound with one; class-only binds fill
   * just the class key, so getFirstKeyBySecondKey can return null for them.
   */
  private val nameClassBeanBindings: MultiHashMap[NameKey, ClassKey, BeanInfo] = new MultiHashMap()

  //  Save bean className and init type which could be singleton, inject or thread
  private var beanClassScopes: util.Map[Class[_], BeanScope] = new ConcurrentHashMap[Class[_], BeanScope]()

  /**
   * Every created bean is written here whatever its scope, because updateBeanInstances always puts
   * into it; isBeanClassInstanced and close both read this session.
   */
  private var singletonInjectSession = new InjectSession()
  /**
   * Hands out one holder per bean class, used to keep and return thread-scope instances.
   */
  private var threadScopeHolderHolder = new ThreadScopeHolderHolder()
  /**
   * The annotations scanPackage uses to pick classes; initialize adds Component, and callers may
   * add more before scanning.
   */
  private val componentAnnotations = new util.ArrayList[Class[_]]()
  private var _autoDestroy = true

  private[pelsatec] def getBeanInfo(name: String): BeanInfo = {
    nameClassBeanBindings.getByFirstKey(name)
  }

  /**
   * Lists every class that has a recorded scope, which after initialize includes the injector's
   * own class.
   */
  override def getBeanClasses: Array[Class[_]] = {
    val clsSet = beanClassScopes.keySet()
    val clsArray = new Array[Class[_]](clsSet.size())
    val clsIterator = clsSet.iterator()
    var i = 0
    while (clsIterator.hasNext) {
      val cls = clsIterator.next()
      clsArray(i) = cls
      i += 1
    }
    clsArray
  }

  def iterateBeanInfos(): util.Iterator[BeanInfo] = {
    nameClassBeanBindings.iterateValues
  }

  /**
   * Must run before scanPackage, or no Component class is picked up; Injector.newInstance calls it
   * for you.
   */
  override def initialize(): Unit = {
    addComponentAnnotation(classOf[Component])
    // The injector registers itself as a singleton under its own canonical name, and is cached
    // under that name's key, so beans can inject BeanFactory and receive this injector.
    beanClassScopes.put(this.getClass, BeanScope.of("singleton"))
    val injectorBeanInfo: BeanInfo = BeanInfo.emptyBeanInfo()
    nameClassBeanBindings.put(this.getClass.getCanonicalName, this.getClass, injectorBeanInfo)
    singletonInjectSession.putBean(NameBeanKey.of(this.getClass.getCanonicalName), this)
  }

  /**
   * The check is repeated inside the lock so that two threads adding the same annotation store it
   * once.
   */
  def addComponentAnnotation(cls: Class[_]): Unit = {
    if (componentAnnotations.contains(cls))
      return
    componentAnnotations.synchronized {
      if (componentAnnotations.contains(cls))
        return
      componentAnnotations.add(cls)
    }
  }

  /**
   * Decides which field types can be injected: for example a UserRepo field counts, while int,
   * Boolean, String, Date or a Number type never does.
   */
  private def isRefClassType(cls: Class[_]): Boolean = {
    if (cls == null)
      return false
    else if (cls.isPrimitive
      || (cls eq classOf[java.lang.Boolean])||(cls eq classOf[String])||(cls eq classOf[Date])
      || ClassUtils.isAssignableFrom(classOf[java.lang.Number],cls))
      return false
    else
      true
  }

  private def loadInjectPropertiesToBeanInfo(cls: Class[_], beanInfo: BeanInfo): Unit = {
    if (cls == null || beanInfo == null)
      return
    val fields = cls.getDeclaredFields
    for (field <- fields) {
      if (isRefClassType(field.getType)) {
        var refName: String = null
        if (field.getAnnotation(classOf[Inject]) != null || field.getAnnotation(classOf[Autowired]) != null) {
          val named = field.getAnnotation(classOf[Named])
          if (named != null && !StringUtils.isEmpty(named.value())) {
            refName = named.value()
          } else {
            refName = field.getType.getName
          }
        }
        else if (field.getAnnotation(classOf[Qualified]) != null) {
          val qualified = field.getAnnotation(classOf[Qualified])
          if (!StringUtils.isEmpty(qualified.value())) {
            refName = qualified.value()
          }
        }
        // A property already present in beanInfo is kept, so wiring supplied by the caller wins
        // over the annotations.
        if (refName != null && beanInfo.getProperty(field.getName) == null) {
          val beanInfoValue = new RefBeanInfoValue(refName)
          beanInfo.addProperty(field.getName, beanInfoValue)
        }
      }
    }
  }

  /**
   * Skips all work when constructor args already exist, which also makes the second call from
   * addBeanBind a no-op after getBeanInfoFromClassAnnotation.
   */
  private def loadInjectConstructorsToBeanInfo(cls: Class[_], beanInfo: BeanInfo): Unit = {
    if (cls == null || beanInfo == null)
      return
    if (beanInfo.getConstructArgs.size() > 0)
      return
    val constructors = cls.getConstructors
    var constructorBeanInfoInited = false
    for (constructor <- constructors) {
      // Only public constructors are seen, and only the first one with @Inject is used; the rest
      // are ignored.
      if (!constructorBeanInfoInited && constructor.getAnnotation(classOf[Inject]) != null) {
        val paramsCount = constructor.getParameterTypes.length
        for (i <- 0 until paramsCount) {
          val paramType = constructor.getParameterTypes()(i)
          val paramAnnotations = constructor.getParameterAnnotations()(i)
          var refName: String = null
          val named = ListUtils.firstInAnnotationArrayOfClass(paramAnnotations, classOf[Named]).asInstanceOf[Named]
          if (named != null && !StringUtils.isEmpty(named.value())) {
            refName = named.value()
          }
          // Checked after @Named, so when a parameter has both, the @Qualified value wins; with
          // neither, the parameter type's full class name becomes the ref.
          val qualified = ListUtils.firstInAnnotationArrayOfClass(paramAnnotations, classOf[Qualified]).asInstanceOf[Qualified]
          if (qualified != null && !StringUtils.isEmpty(qualified.value())) {
            refName = qualified.value()
          }
          if (refName == null) {
            refName = paramType.getName
          }
          val beanInfoValue = new RefBeanInfoValue(refName)
          beanInfo.addConstructorArg(beanInfoValue)
        }
        constructorBeanInfoInited = true
      }
    }
  }

  /**
   * The scope flag follows the class annotations in the order Singleton, ThreadScope, InjectScope;
   * a class with several gets only the first found.
   */
  private def getBeanInfoFromClassAnnotation(cls: Class[_]): BeanInfo = {
    if (cls == null) {
      return null
    }
    val beanInfo = new BeanInfo(new util.ArrayList[BeanInfoValue], new util.HashMap[String, BeanInfoValue])
    loadInjectPropertiesToBeanInfo(cls, beanInfo)
    loadInjectConstructorsToBeanInfo(cls, beanInfo)
    if (isSingletonBeanClassOfItself(cls)) {
      beanInfo.setSingleton(true)
    }
    else if (isThreadScopeComponentOfItself(cls)) {
      beanInfo.setThreadScope(true)
    }
    else if (isInjectScopeBeanClassOfItself(cls)) {
      beanInfo.setInjectScope(true)
    }
    beanInfo
  }

  def scanPackage(packagePath: String): Unit = {
    val classes: util.List[Class[_]] = ClassUtils.findClassesInPackage(packagePath)
    val classesToAdd: java.util.List[org.apache.commons.lang3.tuple.Pair[Class[_], Annotation]] = ClassUtils.filterClassWithAnyAnnotationsInList(classes, componentAnnotations)
    ListUtils.map(classesToAdd, new Function[Pair[Class[_], Annotation], Unit] {
      override def apply(input: Pair[Class[_], Annotation]): Unit = {
        val cls = input.getLeft
        val annotation = input.getRight
        val name = BeanUtils.getPropertyOfAnnotation(annotation, "value")
        if (name != null && !StringUtils.isEmpty(name.toString)) {
          addBeanBind(name.toString, cls)
        }
        else {
          addBeanBind(cls)
        }
      }
    })
  }

  /**
   * Flags set on the BeanInfo take precedence over the class annotations; with neither, the scope
   * stored is BeanScope.of(null).
   */
  private def registerBeanClassScope(cls: Class[_], beanInfo: BeanInfo): Unit = {
    if (cls == null || beanInfo == null)
      return
    if (beanInfo.isSingleton) {
      beanClassScopes.put(cls, BeanScope.of("singleton"))
    }
    else if (beanInfo.isThreadScope) {
      beanClassScopes.put(cls, BeanScope.of("thread"))
    }
    else if (beanInfo.isInjectScope) {
      beanClassScopes.put(cls, BeanScope.of("inject"))
    }
    else if (isSingletonBeanClassOfItself(cls)) {
      beanClassScopes.put(cls, BeanScope.of("singleton"))
    }
    else if (isThreadScopeComponentOfItself(cls)) {
      beanClassScopes.put(cls, BeanScope.of("thread"))
    }
    else if (isInjectScopeBeanClassOfItself(cls)) {
      beanClassScopes.put(cls, BeanScope.of("inject"))
    }
    else {
      beanClassScopes.put(cls, BeanScope.of(null))
    }
  }

  /**
   * The scope is recorded before any getBean call, so the eager build below caches the bean under
   * the right scope.
   */
  override def addBeanBind(cls: Class[_], beanInfo: BeanInfo): Unit = {
    if (cls == null || beanInfo == null) {
      return
    }
    beanInfo.setComponentClass(cls)
    nameClassBeanBindings.synchronized {
      nameClassBeanBindings.putBySecondKey(cls, beanInfo)
      registerBeanClassScope(cls, beanInfo)
      loadInjectConstructorsToBeanInfo(cls, beanInfo)
      loadInjectPropertiesToBeanInfo(cls, beanInfo)

      // A non-lazy bean is built at bind time, unless some cached instance already is of this
      // class.
      if (!beanInfo.isLazyBean && !isBeanClassInstanced(cls)) {
        getBean(cls)
      }
    }
  }

  override def addBeanBind(cls: Class[_]): Unit = {
    if (cls == null)
      return
    addBeanBind(cls, getBeanInfoFromClassAnnotation(cls))
  }

  override def addBeanBind(name: String, cls: Class[_]): Unit = {
    if (StringUtils.isEmpty(name) || cls == null)
      return
    addBeanBind(name, cls, getBeanInfoFromClassAnnotation(cls))
  }

  private def iterateBeanInstanceValues(): util.Iterator[AnyRef] = {
    singletonInjectSession.iterateValues()
  }

  /**
   * Scans all cached instances, so an instance of a subclass also counts as instanced for its
   * parent class.
   */
  override def isBeanClassInstanced(cls: Class[_]): Boolean = {
    if (cls == null) {
      return false
    }
    val instancesIterator = iterateBeanInstanceValues()
    while (instancesIterator.hasNext) {
      val instance = instancesIterator.next()
      if (instance != null && cls.isInstance(instance)) {
        return true
      }
    }
    false
  }

  /**
   * Same steps as the class-only bind, but the BeanInfo is stored under both name and class and
   * the eager build looks the bean up by name.
   */
  override def addBeanBind(name: String, cls: Class[_], beanInfo: BeanInfo): Unit = {
    if (StringUtils.isEmpty(name) || cls == null || beanInfo == null) {
      return
    }
    beanInfo.setComponentClass(cls)
    nameClassBeanBindings.synchronized {
      nameClassBeanBindings.put(name, cls, beanInfo)
      registerBeanClassScope(cls, beanInfo)
      loadInjectConstructorsToBeanInfo(cls, beanInfo)
      loadInjectPropertiesToBeanInfo(cls, beanInfo)
      if (!beanInfo.isLazyBean && !isBeanClassInstanced(cls)) {
        getBean(name)
      }
    }
  }

  private def isSingletonBeanClassOfItself(cls: Class[_]): Boolean = {
    ClassUtils.getAnnotationOfClass(cls, classOf[Singleton]) != null
  }

  private def isSingletonBeanClass(cls: Class[_]): Boolean = {
    val scope = beanClassScopes.get(cls)
    scope != null && scope.isInstanceOf[SingletonBeanScope]
  }

  private def isInjectScopeBeanClassOfItself(cls: Class[_]): Boolean = {
    cls != null && cls.getAnnotation(classOf[InjectScope]) != null
  }

  private def isInjectScopeBeanClass(cls: Class[_]) = {
    val scope = beanClassScopes.get(cls)
    scope != null && scope.isInstanceOf[InjectBeanScope]
  }

  private def isThreadScopeComponentOfItself(cls: Class[_]): Boolean = {
    cls != null && cls.getAnnotation(classOf[ThreadScope]) != null
  }

  private def isThreadScopeComponent(cls: Class[_]): Boolean = {
    val scope = beanClassScopes.get(cls)
    scope != null && scope.isInstanceOf[ThreadBeanScope]
  }

  /**
   * The real class behind a proxy picks the thread holder, so a proxied bean lands in the same
   * holder as its target class.
   */
  private def updateBeanInstances(session: InjectSession, beanKey: BeanKey, bean: Any): Unit = {
    singletonInjectSession.putBean(beanKey, bean.asInstanceOf[AnyRef]) //any way put the bean in singleton session
    val beanRealCls = ClassUtils.getRealClassOverProxyAdvised(bean)
    threadScopeHolderHolder.getHolder(beanRealCls).set(bean.asInstanceOf[AnyRef])
    session.putBean(beanKey, bean.asInstanceOf[AnyRef])
  }

  private def getBeanFromBeanInstanceCache(beanKey: BeanKey): Any = {
    singletonInjectSession.get(beanKey)
  }

  /**
   * Walks a snapshot of the bound classes and uses the first one assignable to declareCls,
   * building it if no scope cache holds an instance.
   */
  private def justGetBean(session: InjectSession, declareCls: Class[_]): Any = {
    val keys: Array[AnyRef] = nameClassBeanBindings.secondKeys().toArray()
    for (key: AnyRef <- keys) {
      val beanCls : Class[_] = key.asInstanceOf[Class[_]]
      if (ClassUtils.isAssignableFrom(declareCls, beanCls)) {

        // A class bound under a name is cached under that name's key, as the lookup by name does.
        val name = nameClassBeanBindings.getFirstKeyBySecondKey(beanCls)
        val beanKey = if (name != null) NameBeanKey.of(name) else DeclareClassBeanKey.of(beanCls)
        if (isSingletonBeanClass(beanCls) && getBeanFromBeanInstanceCache(beanKey) != null) {
          return getBeanFromBeanInstanceCache(beanKey)
        }
        if (isInjectScopeBeanClass(beanCls) && session.get(beanKey) != null) {
          return session.get(beanKey)
        }
        val scopeHolder = threadScopeHolderHolder.getHolder(beanCls)
        if (isThreadScopeComponent(beanCls) && scopeHolder.get() != null) {
          return scopeHolder.get()
        }
        val beanInfo = nameClassBeanBindings.getBySecondKey(beanCls)
        val bean = createBean(session, beanKey, beanCls, beanInfo)
        updateBeanInstances(session, beanKey, bean)
        return bean
      }
    }
    null
  }

  /**
   * Returns null for unknown names; otherwise the scope checks run in the order singleton cache,
   * session, thread holder, then a new bean is built.
   */
  private def justGetBean(session: InjectSession, name: String): Any = {
    if (!nameClassBeanBindings.containsFirstKey(name)) {
      return null
    }
    val beanInfo = nameClassBeanBindings.getByFirstKey(name)
    val beanCls = beanInfo.getComponentClass
    val beanKey = NameBeanKey.of(name)
    if (isSingletonBeanClass(beanCls) && getBeanFromBeanInstanceCache(beanKey) != null) {
      return getBeanFromBeanInstanceCache(beanKey)
    }
    if (isInjectScopeBeanClass(beanCls) && session.get(beanKey) != null) {
      return session.get(beanKey)
    }
    val scopeHolder = threadScopeHolderHolder.getHolder(beanCls)
    if (isThreadScopeComponent(beanCls) && scopeHolder.get() != null) {
      return scopeHolder.get()
    }
    val bean = createBean(session, beanKey, beanCls, beanInfo)
    if (isThreadScopeComponent(beanCls)) {
      scopeHolder.set(bean.asInstanceOf[AnyRef])
    }
    updateBeanInstances(session, beanKey, bean)
    bean
  }

  override def getBean[T](declareCls: Class[_ <: T]): T = {
    getBean(new InjectSession(), declareCls)
  }

  /**
   * Tries three lookups in turn: a bound class assignable to declareCls, then the decapitalized
   * simple name, then any named binding whose class fits.
   */
  def getBean[T](session: InjectSession, declareCls: Class[_ <: T]): T = {
    val bean = justGetBean(session, declareCls)
    if (bean != null) {
      return bean.asInstanceOf[T]
    }
    val clsName = declareCls.getSimpleName
    // UserService becomes "userService", matching the name a bean would commonly be bound under.
    val name = (clsName.charAt(0) + "").toLowerCase + clsName.substring(1)
    val beanFromClassName = justGetBean(session, name)
    if (beanFromClassName != null) {
      return beanFromClassName.asInstanceOf[T]
    }
    val namedBeanClassPairKeyIterator = nameClassBeanBindings.iterateFirstKeys()
    while (namedBeanClassPairKeyIterator.hasNext) {
      val name = namedBeanClassPairKeyIterator.next()
      val beanInfo = nameClassBeanBindings.getByFirstKey(name)
      val cls = beanInfo.getComponentClass
      // A named binding with no component class ends the search at once with null.
      if (declareCls == null || cls == null) {
        return null.asInstanceOf[T]
      }
      if (ClassUtils.isAssignableFrom(declareCls, cls)) {
        return justGetBean(session, name).asInstanceOf[T]
      }
    }
    null.asInstanceOf[T]
  }

  override def getBean(name: String): Any = {
    getBean(new InjectSession(), name)
  }

  /**
   * When no binding has this name, a bound class whose simple name matches ignoring case is used,
   * so "userservice" finds UserService.
   */
  def getBean(session: InjectSession, name: String): Any = {
    var bean = justGetBean(session, name)
    if (bean != null) {
      return bean
    } else {
      val keys: Array[AnyRef] = nameClassBeanBindings.secondKeys().toArray()
      for (key: AnyRef <- keys) {
        val cls = key.asInstanceOf[Class[_]]
        val clsName = cls.getSimpleName
        if (clsName.equalsIgnoreCase(name)) {
          return justGetBean(session, cls)
        }
      }
    }
    null
  }

  override def getProvider[T](cls: Class[_ <: T]): Provider[T] = {
    getProvider(new InjectSession(), cls)
  }

  override def getProvider(name: String): Provider[Any] = {
    getProvider(new InjectSession(), name)
  }

  /**
   * The provider keeps the caller's session, so beans it fetches later share the inject-scope
   * instances of that session.
   */
  private def getProvider[T](session: InjectSession, cls: Class[_ <: T]): Provider[T] = {
    new BeanProvider[T](this, session, cls)
  }

  private def getProvider(session: InjectSession, name: String): Provider[Any] = {
    new NameBeanProvider[Any](this, session, name)
  }

  /**
   * Primitive values are parsed into the target type; refs become a Provider, a bean by name, or a
   * bean by class, in that order.
   */
  private def getBeanInfoValue(session: InjectSession, beanInfoValue: BeanInfoValue, beanInfoValueType: Class[_]): Any = {
    if (beanInfoValue.isInstanceOf[PrimitiveBeanInfoValue]) {
      val argValue = beanInfoValue.asInstanceOf[PrimitiveBeanInfoValue].value
      return ClassUtils.parseToPrimitiveTypeValue(beanInfoValueType, argValue)
    }
    else if (beanInfoValue.isInstanceOf[RefBeanInfoValue]) {
      val refValue = beanInfoValue.asInstanceOf[RefBeanInfoValue]
      val ref = refValue.ref
      var argValue: Any = null
      // For a Provider-typed target the ref is not resolved now; lookup is deferred to the
      // provider.
      if (ClassUtils.isAssignableFrom(classOf[Provider[_]], beanInfoValueType)) {
        argValue = getProvider(session, ref)
      }
      else {
        val nameBeanValue = getBean(session, ref)
        if (nameBeanValue != null) {
          argValue = nameBeanValue
        }
        else {
          // Needed because default refs are full class names such as "com.x.UserRepo", which no
          // name binding holds; an unknown class ends in a RuntimeException wrapping
          // ClassNotFoundException.
          try {
            val cls = this.getClass.getClassLoader.loadClass(ref)
            if (cls == null) {
              throw new RuntimeException("Can't load class " + ref)
            }
            argValue = getBean(session, cls)
          }
          catch {
            case e: ClassNotFoundException => {
              throw new RuntimeException(e)
            }
          }
        }
      }
      return argValue
    }
    throw new RuntimeException("Wrong arg value format")
  }

  /**
   * Repeats the scope cache checks so that a bean built during a nested lookup is reused instead
   * of built twice.
   */
  private def createBean(session: InjectSession, beanKey: BeanKey, cls: Class[_], beanInfo: BeanInfo): Any = {
    if (isSingletonBeanClass(cls) && getBeanFromBeanInstanceCache(beanKey) != null) {
      return getBeanFromBeanInstanceCache(beanKey)
    }
    if (isInjectScopeBeanClass(cls) && session.get(beanKey) != null) {
      return session.get(beanKey)
    }
    val scopeHolder = threadScopeHolderHolder.getHolder(cls)
    if (isThreadScopeComponent(cls) && scopeHolder.get() != null) {
      return scopeHolder.get()
    }
    // The constructor is chosen by argument count alone: two stored args pick a constructor taking
    // exactly two parameters.
    val constructor: Constructor[_] = BeanUtils.getConstructorWithNParameters(cls, beanInfo.getConstructArgs.size())
    if (constructor == null) {
      return null //cannot create instance when no constructor with a matching parameter count is found
    }
    val constructArgInfos = beanInfo.getConstructArgs
    val constructArgs = new util.ArrayList[Any]
    val constructorParameterTypes: Array[Class[_]] = constructor.getParameterTypes
    // Args are resolved by position against the chosen constructor's parameter types, before any
    // instance exists.
    for (i <- 0 until constructArgInfos.size) {
      val argInfo = constructArgInfos.get(i)
      val argValue: Any = getBeanInfoValue(session, argInfo, constructorParameterTypes(i))
      constructArgs.add(argValue)
    }
    val initializer = (obj: Any) => {
      // Caching here lets a property that refers back to this bean receive this instance;
      // constructor args, resolved earlier, get no such reuse.
      updateBeanInstances(session, beanKey, obj) //the instance is cached before its properties are injected
      val keys : Array[AnyRef] = beanInfo.getProperties.keySet().toArray()

      for(key: AnyRef <- keys){
        val propertyName = key.asInstanceOf[String]
        val propertyInfo : BeanInfoValue = beanInfo.getProperties.get(propertyName)
        if (propertyInfo != null) {
          val fieldAccessor = new FieldAccessor(cls, propertyName)
          val value = getBeanInfoValue(session, propertyInfo, fieldAccessor.getPropertyType)
          fieldAccessor.setProperty(obj, value)
        }
      }
    }
    val instance = beanInfo.newInstance(constructArgs.toArray(), initializer)

    // The init method is looked up by name on cls and runs after newInstance has returned.
    if (beanInfo.getInitMethod != null) {
      val initMethod = ClassUtils.getDeclaredMethod(cls, beanInfo.getInitMethod)
      if (initMethod != null) {
        ClassUtils.invokeMethod(initMethod, instance)
      }
    }

    instance
  }

  /**
   * Does nothing when auto destroy is off; otherwise destroy methods run first on cached beans and
   * then on held thread-scope beans.
   */
  def close(): Unit = {
    if(!isAutoDestroy) {
      return
    }
    val cleanProcessor = (beanCls: Class[_], instance: Any) => {
      val beanInfo = nameClassBeanBindings.getBySecondKey(beanCls)
      if (beanInfo != null && beanInfo.destroyMethod != null) {
        if (instance != null) {
          try {
            // A failing destroy method is ignored, so the remaining beans are still destroyed.
            ClassUtils.callMethod(ClassUtils.getMethodByName(beanCls, beanInfo.destroyMethod), instance)
          }
          catch {
            case e: Exception => {}
          }
        }
      }
      true
    }
    singletonInjectSession.iterateProcessBeanInstances(cleanProcessor)

    val holders = threadScopeHolderHolder.getAllThreadScopeHolders
    for (holder <- holders) {
      try {
        val obj: AnyRef = holder.get()
        if (obj != null) {
          // Beans already in the singleton session were destroyed above; skipping them avoids a
          // second destroy call.
          if (!singletonInjectSession.containsBean(obj)) {
            val beanInfo = nameClassBeanBindings.getBySecondKey(obj.getClass)
            if (beanInfo != null && beanInfo.destroyMethod != null) {
              try {
                ClassUtils.callMethod(ClassUtils.getMethodByName(obj.getClass, beanInfo.destroyMethod), obj)
              }
              catch {
                case e: Exception => {}
              }
            }
          }
          holder.remove()
        }
      }
      catch {
        case e: Exception => {}
      }
    }
    // Emptying the cache afterwards means a later lookup builds fresh beans.
    singletonInjectSession.clean()
  }

  def setAutoDestroy(autoDestroy: Boolean): Unit = {
    _autoDestroy = autoDestroy
  }

  def isAutoDestroy: Boolean = {
    return _autoDestroy
  }
}

object Injector {
  val LOG: Logger = Logger.getLogger(classOf[Injector])

  /**
   * Only logs a greeting.
   */
  def main(args: Array[String]): Unit = {
    LOG.info("hello")
  }

  /**
   * Returns an injector already initialized, so Component scanning and self-injection work at
   * once.
   */
  def newInstance(): Injector = {
    val instance = new Injector
    instance.initialize()
    instance
  }
}
