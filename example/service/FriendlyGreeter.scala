package example.service

import javax.inject.Inject

import example.{Greeter, Greeting, Punctuation}

/** Wired in beans.xml by a constructor ref (greeting) and a constructor value (times). */
class FriendlyGreeter(greeting: Greeting, times: Int) extends Greeter {
  @Inject var punctuation: Punctuation = _

  override def greet(name: String): String =
    Seq.fill(times)(greeting.word + " " + name + punctuation.mark).mkString(" ")
}
