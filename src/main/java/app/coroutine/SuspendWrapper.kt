package app.coroutine

/**
 * Copies the entries of the current store into a new, unfrozen instance,
 * lets [transform] edit that copy and returns it.
 */
class SuspendWrapper(
    val transform: suspend (KeyValueStore) -> Unit
) : suspend (KeyValueStore) -> KeyValueStore {

    override suspend fun invoke(current: KeyValueStore): KeyValueStore {
        // toMutableMap copies the entries, so edits made by transform never reach current.
        val copy = KeyValueStore(current.asMap().toMutableMap(), false)
        transform(copy)
        return copy
    }
}
