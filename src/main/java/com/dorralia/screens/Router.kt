/*
 * Keeps navigation history as a stack of commands and passes each command it runs to the
 * subclass's navigateTo. Each public operation first changes the stack and then dispatches the
 * command.
 */
package com.dorralia.screens

abstract class Router {
    protected val history = Stack<Command<*>>()

    open fun chain(vararg commands: Command<*>) {
        // An empty call leaves history and the screen alone; otherwise history becomes exactly
        // these commands, and only the last one is shown.
        if (commands.isNotEmpty()) {
            history.clear()
            commands.forEach { history.push(it) }
            navigateTo(commands.last())
        }
    }

    open fun forward(command: Command<*>?) {
        if (command != null) {
            history.push(command)
            navigateTo(command)
        }
    }

    open fun replace(command: Command<*>?) {
        if (command != null) {
            // The top entry is dropped without being dispatched, and an empty history makes
            // Stack.pop throw.
            history.pop()
            history.push(command)
            navigateTo(command)
        }
    }

    open fun root(command: Command<*>?) {
        if (command != null) {
            history.clear()
            history.push(command)
            navigateTo(command)
        }
    }

    open fun back(command: Command<*>?): Boolean {
        if (history.size > 0 && command != null) {
            // The supplied command is shown but not pushed, so the entry beneath the popped one
            // becomes the current one.
            history.pop()
            navigateTo(command)
            return true
        }
        return false
    }

    override fun toString(): String {
        return history.toString()
    }

    protected abstract fun navigateTo(command: Command<*>)

    fun isEmpty(): Boolean {
        return history.size == 0
    }

    fun size(): Int {
        return history.size
    }
}
