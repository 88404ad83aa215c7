package app.upload

/**
 * Repo to the database. This provides higher level data operations without exposing database
 * concepts such as cursor or contentValues.
 */
interface UploadStore {

    /**
     * Delete data from the database
     *
     * @param pk primary key of the data to delete
     *
     * @return 1 if the deletion succeeded, otherwise 0.
     */
    fun deleteById(pk: Long): Int

    /**
     * @return List of all different queue names.
     */
    fun getQueueNames(): List<String>

    /**
     * updates retry details of the Upload.
     *
     * @param uploadData UploadData to update.
     * @return True if update is successful, otherwise return False.
     */
    fun updateRetry(uploadData: UploadStringData): Boolean

    /**
     * Fetches oldest Upload Data for a specific queue.
     *
     * @param queue queue Id for which you need to fetch Upload Data.
     * @return UploadData if successful, otherwise return null.
     */
    fun getOldestData(queue: String): UploadStringData?

    /**
     * get All Data from the database for a specific queue Id.
     *
     * @param queue queue Id for which you need to fetch Upload Data.
     * @return List of UploadStringData.
     */
    fun getAllData(queue: String): List<UploadStringData>

    /**
     * Count All Data for a specific queue from the database.
     * @param queue queue Id for which you need to fetch Upload Data.
     * @return Count of data, Zero if no count could be read.
     */
    fun countData(queue: String): Int

    /**
     * saves data in the database.
     *
     * @param uploadData UploadData to save in the database.
     * @return True if insert is successful, otherwise false.
     */
    fun insertData(uploadData: UploadStringData): Boolean
}
