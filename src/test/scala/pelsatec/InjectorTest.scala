/*
 * Exercises an injector built without XML: binding by class, by name and with a BeanInfo; lookups
 * by class, interface and name; Consumer's injection points; the singleton, session and thread
 * scopes; eager creation with init and destroy; autoDestroy; and scanning components in folders
 * and jars.
 */
package pelsatec

import java.lang.annotation.Documented

import javax.inject.{Named, Provider}
import org.junit.Assert._
import org.junit.Test
import pelsatec.scan.sub.NamedScannedBean
import pelsatec.scan.{NotAComponent, ScannedBean}

class InjectorTest {

  @Test def bindsAndGetsBeansByClassNameAndInterface(): Unit = {
    val injector = Injector.newInstance()
    injector.addBeanBind(classOf[UserService])
    injector.addBeanBind("repo", classOf[Repository])
    injector.addBeanBind("other", classOf[SingletonBean], BeanInfo.emptyBeanInfo())
    injector.addBeanBind(classOf[LifeCycleBean], BeanInfo.emptyBeanInfo())

    // Looking up by the Greeter interface and by UserService gives one instance, and the
    // lowercased class name also finds it.
    val service = injector.getBean(classOf[Greeter])
    assertEquals("hello you", service.greet("you"))
    assertSame(service, injector.getBean(classOf[UserService]))
    assertSame(service, injector.getBean("userservice"))
    // Fetched by type first, a named singleton is still the one its name gives.
    assertSame(injector.getBean(classOf[Repository]), injector.getBean("repo"))
    assertTrue(injector.getBean("other").isInstanceOf[SingletonBean])
    assertNotNull(injector.getBean(classOf[LifeCycleBean]))
    // Expects the injector's own class among the bound classes, and a lookup of BeanFactory to
    // give the injector itself.
    assertEquals(Set[Class[_]](classOf[Injector], classOf[UserService], classOf[Repository],
      classOf[SingletonBean], classOf[LifeCycleBean]), injector.getBeanClasses.toSet)
    assertSame(injector, injector.getBean(classOf[BeanFactory]))
  }

  @Test def bindsNothingForANullClassOrAnEmptyNameAndGivesNullForAnUnknownName(): Unit = {
    val injector = Injector.newInstance()
    // A null class and an empty name bind nothing, so only the injector's own class stays bound;
    // an unknown name gives null rather than throwing.
    injector.addBeanBind(null: Class[_])
    injector.addBeanBind("", classOf[Repository])
    assertEquals(1, injector.getBeanClasses.length)
    assertNull(injector.getBean("unknown"))
  }

  @Test def aNameBoundAgainToAnotherClassKeepsItWhenTheOldClassIsBound(): Unit = {
    val injector = Injector.newInstance()
    // Binding repo again moves the name to Repository; binding UserService by class afterwards
    // does not take the name back.
    injector.addBeanBind("repo", classOf[UserService])
    injector.addBeanBind("repo", classOf[Repository])
    injector.addBeanBind(classOf[UserService])
    assertTrue(injector.getBean("repo").isInstanceOf[Repository])
    assertTrue(injector.getBean(classOf[UserService]).isInstanceOf[UserService])
  }

  @Test def injectsAnnotatedFieldsConstructorParametersAndProviders(): Unit = {
    val injector = Injector.newInstance()
    injector.addBeanBind(classOf[UserService])
    injector.addBeanBind("repo", classOf[Repository])
    injector.addBeanBind("otherRepo", classOf[OtherRepository])
    injector.addBeanBind(classOf[Consumer])
    val repo = injector.getBean("repo")
    val otherRepo = injector.getBean("otherRepo")
    assertNotSame(repo, otherRepo)

    // Consumer's constructor parameters and fields are filled when it is fetched, each from the
    // bean its annotations choose.
    val consumer = injector.getBean(classOf[Consumer])
    // A non-empty @Qualified on a constructor parameter wins over @Named.
    assertSame(otherRepo, consumer.repo)
    assertSame(repo, consumer.repoProvider.get())
    // @Inject of the Greeter interface and @Autowired of UserService both get the same instance.
    assertSame(injector.getBean(classOf[UserService]), consumer.greeter)
    assertSame(consumer.greeter, consumer.service)
    assertSame(repo, consumer.namedRepo)
    // @Qualified alone on a field chooses a bean by name, just as @Inject with @Named does.
    assertSame(otherRepo, consumer.qualifiedRepo)
    assertSame(repo, consumer.fieldProvider.get())
  }

  @Test def keepsEachScope(): Unit = {
    val injector = Injector.newInstance()
    injector.addBeanBind(classOf[Repository])
    injector.addBeanBind(classOf[SingletonBean])
    injector.addBeanBind("session", classOf[SessionBean])
    injector.addBeanBind(classOf[ThreadBean])

    // A bean without a scope annotation is kept as one instance, and so is a @Singleton bean.
    assertSame(injector.getBean(classOf[Repository]), injector.getBean(classOf[Repository]))
    assertSame(injector.getBean(classOf[SingletonBean]), injector.getBean(classOf[SingletonBean]))

    // @InjectScope beans live per InjectSession: one instance within a session and a new one in
    // another, whether fetched by class or by name.
    val session = new InjectSession()
    val sessionBean = injector.getBean(session, classOf[SessionBean])
    assertSame(sessionBean, injector.getBean(session, classOf[SessionBean]))
    assertNotSame(sessionBean, injector.getBean(new InjectSession(), classOf[SessionBean]))
    val namedInSession = injector.getBean(session, "session")
    assertSame(namedInSession, injector.getBean(session, "session"))
    assertNotSame(namedInSession, injector.getBean(new InjectSession(), "session"))
    assertSame(sessionBean, namedInSession)

    // @ThreadScope beans are kept per thread; join makes the other thread's result visible before
    // the asserts.
    val threadBean = injector.getBean(classOf[ThreadBean])
    assertSame(threadBean, injector.getBean(classOf[ThreadBean]))
    var otherThreadBean: ThreadBean = null
    val thread = new Thread(new Runnable {
      override def run(): Unit = otherThreadBean = injector.getBean(classOf[ThreadBean])
    })
    thread.start()
    thread.join()
    assertNotNull(otherThreadBean)
    assertNotSame(threadBean, otherThreadBean)

    // A provider by class gives the same singleton as getBean, and a provider by name also
    // resolves the session-scoped bean.
    val byClass: Provider[SingletonBean] = injector.getProvider(classOf[SingletonBean])
    assertSame(injector.getBean(classOf[SingletonBean]), byClass.get())
    assertTrue(injector.getProvider("session").get().isInstanceOf[SessionBean])
  }

  @Test def createsAnEagerBeanAtBindTimeAndRunsItsInitAndDestroyMethodsOnce(): Unit = {
    val injector = Injector.newInstance()
    // With isLazyBean false the bean is made at bind time, the name property is set before init
    // runs, and destroy runs on the first close only.
    val beanInfo = BeanInfo.emptyBeanInfo(isLazyBean = false, initMethod = "init", destroyMethod = "destroy")
    beanInfo.addProperty("name", PrimitiveBeanInfoValue("eager"))
    injector.addBeanBind("lifeCycle", classOf[LifeCycleBean], beanInfo)
    assertTrue(injector.isBeanClassInstanced(classOf[LifeCycleBean]))

    val bean = injector.getBean(classOf[LifeCycleBean])
    assertEquals("eager", bean.nameAtInit)
    injector.close()
    assertEquals(1, bean.destroyCount)
    injector.close()
    assertEquals(1, bean.destroyCount)
  }

  @Test def closeDoesNothingWithoutAutoDestroy(): Unit = {
    val injector = Injector.newInstance()
    // With autoDestroy off, close calls no destroy method and the injector still gives the same
    // bean afterwards.
    injector.addBeanBind(classOf[LifeCycleBean], BeanInfo.emptyBeanInfo(destroyMethod = "destroy"))
    val bean = injector.getBean(classOf[LifeCycleBean])
    injector.setAutoDestroy(false)
    injector.close()
    assertEquals(0, bean.destroyCount)
    assertSame(bean, injector.getBean(classOf[LifeCycleBean]))
  }

  @Test def scansComponentsInFoldersAndJarsBelowAPackage(): Unit = {
    val injector = Injector.newInstance()
    // Scanning binds the @Component classes of the package and of the packages below it, and a
    // name given in @Component binds that name.
    injector.scanPackage("pelsatec.scan")
    val classes = injector.getBeanClasses.toSet
    assertTrue(classes.contains(classOf[ScannedBean]))
    assertFalse(classes.contains(classOf[NotAComponent]))
    assertTrue(injector.getBean("namedScanned").isInstanceOf[NamedScannedBean])

    // javax.inject comes from a jar: its annotations are @Documented, its Provider is not.
    injector.addComponentAnnotation(classOf[Documented])
    injector.scanPackage("javax.inject")
    assertTrue(injector.getBeanClasses.contains(classOf[Named]))
    assertFalse(injector.getBeanClasses.contains(classOf[Provider[_]]))
  }
}
