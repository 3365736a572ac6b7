package event;

/**
 * Asks VideoService to post the ServiceStartParams the popup player needs.
 */
public class PopupDataRequest {
}
