package event;

/**
 * Asks VideoService to remove the queue item with the given file path.
 */
public class DeleteQueueItemRequest {
    private final String path;

    public DeleteQueueItemRequest(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
