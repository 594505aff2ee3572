/*
 * Beans for the injector tests: a greeter service, two repositories, a consumer wired through
 * constructor parameters, annotated fields and providers, one bean for each scope annotation, a
 * bean with init and destroy methods, and classes for package scanning.
 */
package pelsatec {

  import javax.inject.{Inject, Named, Provider, Singleton}

  import pelsatec.annotations.{Autowired, InjectScope, Qualified, ThreadScope}

  trait Greeter {
    def greet(name: String): String
  }

  class UserService extends Greeter {
    override def greet(name: String): String = "hello " + name
  }

  class Repository

  class OtherRepository extends Repository

  class Consumer @Inject()(@Named("repo") @Qualified("otherRepo") val repo: Repository,
                           @Named("repo") val repoProvider: Provider[Repository]) {
    @Inject var greeter: Greeter = _
    @Inject @Named("repo") var namedRepo: Repository = _
    @Autowired var service: UserService = _
    @Qualified("otherRepo") var qualifiedRepo: Repository = _
    @Inject @Named("repo") var fieldProvider: Provider[Repository] = _
  }

  @Singleton class SingletonBean

  @InjectScope class SessionBean

  @ThreadScope class ThreadBean

  class LifeCycleBean {
    var name: String = _
    var nameAtInit: String = _
    var destroyCount = 0

    /**
     * Copies name when init runs, which tells a test whether properties were set before init.
     */
    def init(): Unit = nameAtInit = name

    def destroy(): Unit = destroyCount += 1
  }

}

package pelsatec.scan {

  import pelsatec.annotations.Component

  @Component class ScannedBean

  class NotAComponent

}

package pelsatec.scan.sub {

  import pelsatec.annotations.Component

  @Component("namedScanned") class NamedScannedBean

}
