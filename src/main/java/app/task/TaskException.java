/*
 * Unchecked exception for task failures, with an optional cause.
 */
package app.task;

public class TaskException extends RuntimeException {


    /**
     * Fixed serialization id for this Serializable exception.
     */
    private static final long serialVersionUID = -1241308386328434475L;

    public TaskException(String detailMessage) {
      super(detailMessage);

    }

    public TaskException(String detailMessage, Throwable throwable) {
      super(detailMessage, throwable);
    }

}
