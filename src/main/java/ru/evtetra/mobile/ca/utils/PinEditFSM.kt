/*
 * Drives PIN entry, creation and confirmation as a state machine that a screen advances one
 * submitted PIN at a time. Each nextState call sends the PIN to the handler of the current state,
 * stores the state it returns and passes that state to the callback. isError, enterErrorCnt and
 * savedPin carry the outcome between calls. EXIT stays fixed until action is assigned again.
 */
package ru.evtetra.mobile.ca.utils

class PinEditFSM {

    enum class State {
        INITIAL, ENTER, CREATE, CONFIRM, EXIT
    }

    enum class Action {
        CREATE, DELETE, CHANGE
    }

    /* Текущее состояние */
    lateinit var currentState: State
    /* Количество ошибок ввода пина */
    var enterErrorCnt: Int = 0
    /* Ошибка введен пин */
    var isError = false
    /* Действие */
    var action = Action.CREATE
        set(value) {
            field = value
            currentState = State.INITIAL
            // Advancing once from INITIAL leaves the machine in CREATE for Action.CREATE and in
            // ENTER otherwise. nextState must not run before action is first assigned, because the
            // default value bypasses this setter and leaves the lateinit currentState unset.
            nextState("", {})
        }
    /* Новый пин */
    private var createdPin = ""
    /* Сохраненный пин */
    var savedPin: String = ""

    fun nextState(pin: String, execute: (PinEditFSM.State) -> Unit) {
        val state = when (currentState) {
            PinEditFSM.State.INITIAL -> initState()
            PinEditFSM.State.ENTER -> enterPin(pin)
            PinEditFSM.State.CREATE -> createPin(pin)
            PinEditFSM.State.CONFIRM -> confirmPin(pin)
            PinEditFSM.State.EXIT -> PinEditFSM.State.EXIT
        }
        currentState = state
        execute.invoke(currentState)
    }

    /* Инициализация */
    private fun initState(): State = if (action == Action.CREATE) State.CREATE else State.ENTER

    /* Ввод пина */
    private fun enterPin(pin: String): State {
        return when {
            pin == savedPin -> {
                isError = false
                if (action == Action.CHANGE) State.CREATE else State.EXIT
            }
            else -> {
                isError = true
                enterErrorCnt += 1
                // The check uses equality, so with MAX_ERROR_ENTER at 5 the fifth wrong PIN exits.
                // Assigning action does not reset enterErrorCnt.
                if (enterErrorCnt == MAX_ERROR_ENTER) State.EXIT else State.ENTER
            }
        }
    }

    /* Создание пина */
    private fun createPin(pin: String): State {
        return when {
            // A new PIN equal to the saved one is refused, and creation repeats.
            pin == savedPin -> {
                isError = true
                State.CREATE
            }
            else -> {
                isError = false
                createdPin = pin
                State.CONFIRM
            }
        }
    }

    /* Подтверждение */
    private fun confirmPin(pin: String): State {
        return when {
            pin == createdPin -> {
                isError = false
                savedPin = createdPin
                State.EXIT
            }
            else -> {
                isError = true
                State.CONFIRM
            }
        }
    }

    companion object {
        private const val MAX_ERROR_ENTER = 5
    }

}
