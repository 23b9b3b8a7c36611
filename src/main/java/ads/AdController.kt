package ads

/**
 * Loads one ad into the place it was built for. Runs on the main thread (a lifecycle scope).
 */
interface AdController {
    suspend fun load()
}
