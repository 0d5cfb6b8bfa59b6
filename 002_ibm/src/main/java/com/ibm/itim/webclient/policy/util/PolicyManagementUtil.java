package com.ibm.itim.webclient.policy.util;

import com.ibm.itim.dataservices.model.policy.Membership;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * This is a utility class to assist GUI developers in the task of manipulating lists used in
 * various policy operations
 */
public class PolicyManagementUtil {
	
	/**
	 * Takes two ArrayList objects of ServiceTarget objects and merges them.  For each element of
	 * one list the first matching element is removed from the other list, so that a service common
	 * to both lists appears only once in the merged list.  Both input lists are modified.  If only
	 * one list is available, its elements are returned as the merged list
	 * 
	 * @param listA first list of ServiceTarget objects
	 * @param listB second list of ServiceTarget objects
	 * @return ServiceTarget list containing the remaining elements of listA followed by those of listB
	 */
	public static ArrayList mergeTargets(ArrayList listA, ArrayList listB)
	{
		// Create an iterator for the first list and attempt to locate matching
		// peers in the second list.  Eliminate duplicates
		if (listA != null)
		{
			// **** REMOVE MATCHING ************************************************************************** 
			for (ListIterator listAIt = listA.listIterator(); listAIt.hasNext();)
			{
				ServiceTarget targetA = (ServiceTarget) listAIt.next();
				
				if (listB != null)
				{
					// **** COMPARE ************************************************************************** 				
					for (ListIterator listBIt = listB.listIterator(); listBIt.hasNext();)
					{
						// Index is read before next() so the matched element can be removed by
						// position; the loop breaks straight after, so the live iterator is never
						// used again.
						int current = listBIt.nextIndex();
						ServiceTarget targetB = (ServiceTarget) listBIt.next();
						
						if (targetA.equals(targetB)) 
						{
							// Only the first equal element is removed, so if listB holds a target
							// twice, one copy survives and appears in the merged list.
							listB.remove(current);
							break;
						}
					}
				}
			}
		}
		
		// This second pass compares against listA as already reduced by the first pass, so
		// elements removed above are not matched again.
		if (listB != null)
		{
			for (ListIterator listBIt = listB.listIterator(); listBIt.hasNext();)
			{
				ServiceTarget targetB = (ServiceTarget) listBIt.next();

				if (listA != null)
				{
					// **** COMPARE ************************************************************************** 				
					for (ListIterator listAIt = listA.listIterator(); listAIt.hasNext();)
					{
						int current = listAIt.nextIndex();
						ServiceTarget targetA = (ServiceTarget) listAIt.next();

						if (targetB.equals(targetA))
						{
							// Removing by the saved index and breaking at once keeps the outer
							// listB iterator valid, since only listA is changed here.
							listA.remove(current);
							break;
						}
					}
				}
			}						
		}
	
		// **** MAKE UNIFIED LIST **********************************************************************************

		ArrayList unifiedList = new ArrayList();
		// One running index serves both loops, so listB elements are placed after all of listA;
		// for example, three left in listA and two in listB fill positions 0 to 4.
		int current = 0;
		
		if (listA != null)
		{
			for (ListIterator listAIt = listA.listIterator(); listAIt.hasNext(); current++)
			{
				ServiceTarget targetA = (ServiceTarget) listAIt.next();
				// With current always equal to the list size, add at that index appends, so the
				// original order is kept.
				unifiedList.add(current, targetA);
			}
		}
		
		if (listB != null)
		{
			for (ListIterator listBIt = listB.listIterator(); listBIt.hasNext(); current++)
			{
				ServiceTarget targetB = (ServiceTarget) listBIt.next();
				unifiedList.add(current, targetB);
			}
		}
			
		
		// A new list is always returned, empty when both inputs are null; the caller's lists keep
		// the removals made above.
		return unifiedList;
	}

	/**
	 * Retrieve the services to be removed from a policy.  When the delete list is not empty, its
	 * services of another type are kept, and its services of the given type are kept only if they
	 * also appear in the add list.  When the delete list is empty, the add list is returned.  When
	 * the add list is empty, the services of the delete list of another type are returned
	 * 
	 * @param addTargets list of services to be added to the policy
	 * @param deleteTargets list of services to be deleted from the policy
	 * @param serviceTargetType service target type to filter on
	 * @return ArrayList containing list of services that will be removed from a specific policy
	 */
	public static ArrayList removeTargets(ArrayList addTargets, ArrayList deleteTargets, long serviceTargetType)
	{
		// Create a list to hold the services to remove from the policy
		ArrayList results = new ArrayList();
		
		if (addTargets != null && addTargets.size() > 0)
		{
			if (deleteTargets != null && deleteTargets.size() > 0)
			{
				for (ListIterator deleteTargetIt = deleteTargets.listIterator(); deleteTargetIt.hasNext();)
				{
					int index = deleteTargetIt.nextIndex();
					ServiceTarget deleteTarget = (ServiceTarget) deleteTargetIt.next();
					
					long type = deleteTarget.getTargetType();
					
					if (type == serviceTargetType)
					{
						// A service of the given type is kept only when the add list also holds an
						// equal service.
						if (addTargets.contains(deleteTarget)) results.add(deleteTarget);
					}
					else
					{
						// This is not a service of type serviceTargetType.  Just add it to changes list.
						if (type != serviceTargetType) results.add(deleteTarget);
					}
				}
			}
			else
			{
				// An empty or null delete list yields every service of the add list.
				results.addAll(addTargets);
			}
		}
		else if (addTargets != null && deleteTargets != null)
		{
			for (ListIterator deleteTargetIt = deleteTargets.listIterator(); deleteTargetIt.hasNext();)
			{
				int index = deleteTargetIt.nextIndex();
				ServiceTarget deleteTarget = (ServiceTarget) deleteTargetIt.next();
				
				long type = deleteTarget.getTargetType();
				if (type != serviceTargetType) results.add(deleteTarget);
			}
		}
		return results;
	}
	
	/**
	 * Merge two collections of personal policy memberships.  For each membership of the first
	 * collection the first matching membership is removed from the second collection, and the
	 * remaining memberships of the second collection are added to the first
	 * 
	 * @param mergeList update list
	 * @param appendList list containing memberships that will be added to update list
	 * @return Collection the updated first collection, or the second collection if the first is null
	 */
	public static Collection mergeMemberships(Collection mergeList, Collection appendList)
	{
		// Create an iterator for the first list and attempt to locate matching
		// peers in the second list.  Eliminate duplicates
		if (mergeList != null)
		{
			// **** REMOVE MATCHING ************************************************************************** 
			for (Iterator mergeIt = mergeList.iterator(); mergeIt.hasNext();)
			{
				Membership mergeMember = (Membership) mergeIt.next();
				
				// Null memberships in the first collection are skipped and nothing is removed for
				// them.
				if (mergeMember != null)
				{
				
					if (appendList != null)
					{
						// **** COMPARE ************************************************************************** 				
						for (Iterator appendIt = appendList.iterator(); appendIt.hasNext();)
						{
							Membership appendMember = (Membership) appendIt.next();
							
							// Matching uses Membership.compare rather than equals.
							if (mergeMember.compare(appendMember))
							{
								// Removing through the iterator changes appendList in place
								// without breaking its iteration.
								appendIt.remove();
								break;
							}
						}
					}
					else return mergeList;
				}
			}
		}
		else return appendList;
		
		// mergeList must accept addAll; the memberships are added to the caller's collection and
		// the same object is returned.
		if (appendList != null) mergeList.addAll(appendList);
		
		return mergeList;
	}
}
