/*
 * Callback that receives an AsyncRESTResponse when an asynchronous request task finishes.
 */
package pl.fenvolin.crashcourse.interfaces;

import pl.fenvolin.crashcourse.online.helpers.AsyncRESTResponse;

public interface IRequestAsyncTasks
{
	public void onTaskCompleted(AsyncRESTResponse inResponse);
}
