/*
 * Invitation request naming the inviter, the target game and the invitees' Facebook ids, with the
 * id list empty at construction.
 */
package pl.fenvolin.crashcourse.online.dto;

import java.util.ArrayList;
import java.util.List;

public class InvitePackage 
{
	public InvitePackage()
	{
		Fbids = new ArrayList<String>();		
	}
	
	public List<String> Fbids;
	public String InviterGuid;
	public String TargetGameGuid;
}
