package com.dorralia.screens

/**
<pre>
    This class related to navigation between screens.
    The main navigator can store and manage of command.
    Every screen is kind of command (Forward, Backward, Replace, Destroy)
    You can configure navigator if you will rewrite class (ScreenNavigator) by yourself.
    The behavior of router is:
    Current command it is last element on the stack, you can go to the previous command
    if you triggered Backward command.
    If you triggered another navigation command like Forward,or Replace etc,will execute command and push it on the top of stack
</pre>
 */
open class ScreenRouter(
    containerScreen: ContainerScreen,
    open val navigator: ScreenNavigator = ScreenNavigator(containerScreen)
) : Router() {

    fun getCurrentScreen() = navigator.getLastScreen()

    open fun chain(vararg screens: Screen<*>){
        // Each screen is wrapped as a Replace marked by its name. Only the last one is shown.
        super.chain(*Array<Command<*>>(screens.size) {
            Replace(screens[it].name, screens[it])
        })

    }

    open fun root(screen: Screen<*>){
        super.root(Replace(screen.name, screen))
    }

    open fun replace(screen: Screen<*>){
        super.replace(Replace(screen.name, screen))
    }

    open fun forward(screen: Screen<*>) {
        super.forward(Forward(screen.name, screen))
    }

    open fun back(mark: String? = null): Boolean {
        // Needs at least two entries: the current screen and one to return to.
        if (history.size > 1) {

            if (mark == null) {
                // The top is the screen being left, so the entry below it is the target.
                val command = history[history.size - 2]
                super.back(Backward(command.mark, command.data as Screen<*>))
                return true

            } else {
                while (history.size > 1) {
                    val command = history[history.size - 2]
                    // Stops at the matching mark, or at the second entry when nothing matches. The
                    // bottom entry is never popped.
                    if (command.mark == mark || history.size == 2) {
                        super.back(Backward(command.mark, command.data as Screen<*>))
                        return true
                    } else {
                        // Pops each skipped entry and hands its screen to destroyScreen, then the
                        // loop checks the next one down.
                        super.back(Destroy(command.mark, command.data as Screen<*>))
                    }
                }
            }
        }
        return false
    }

    /**
     * Commands of any other type are ignored.
     */
    override fun navigateTo(command: Command<*>) {
        when (command) {
            is Forward -> {
                navigator.forwardScreen(command.data)
            }
            is Backward -> {
                navigator.backwardScreen(command.data)
            }
            is Replace -> {
                navigator.replaceScreen(command.data)
            }
            is Destroy -> {
                navigator.destroyScreen(command.data)
            }
        }
    }
}
