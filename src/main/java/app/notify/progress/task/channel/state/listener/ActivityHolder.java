/*
 * Empty interface with no methods; implementers gain only the type.
 */
package app.notify.progress.task.channel.state.listener;

public interface ActivityHolder {

}
