/*
 * Implements OkHttp's DNS lookup with a preference for IPv4 addresses, and also serves as a task
 * completion listener that drains RequestQueue when a task succeeds.
 */
package app.runtime;



import java.util.Objects;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import okhttp3.Dns;

import app.topics.RequestQueue;

public final class ServiceAdapter implements Dns, ActivityResultCallback, OnCompleteListener, OnFailureListener{public final int kind;
public ServiceAdapter(int kind){this.kind=kind;}
/**
 * A NullPointerException from getAllByName is turned into an UnknownHostException carrying it as
 * cause, and rethrow lets that checked exception leave lookup. The result keeps only Inet4Address
 * entries and falls back to the full list when none exist: [v6, v4a, v4b] gives [v4a, v4b], [v6]
 * gives [v6], and an empty resolution returns the empty list.
 */
@Override
public List lookup(String hostname){try{Objects.requireNonNull(hostname,"hostname");List list;try{InetAddress[] allByName=InetAddress.getAllByName(hostname);Objects.requireNonNull(allByName,"getAllByName(...)");int length=allByName.length;if(length!=0){if(length!=1){list=new ArrayList(Arrays.asList(allByName));}else{list=Collections.singletonList(allByName[0]);}}else{list=Collections.emptyList();}}catch(NullPointerException e){{Throwable unknownHost=new UnknownHostException("Broken system behaviour for dns lookup of ".concat(hostname));unknownHost.initCause(e);throw unknownHost;}}ArrayList ipv4=new ArrayList();Iterator iterator= list.iterator();while(iterator.hasNext()){Object next=iterator.next();if(next instanceof Inet4Address){ipv4.add(next);}}if(ipv4.isEmpty()){return list;}return ipv4;}catch(Throwable error){throw rethrow(error);}}
/**
 * Only a successful task drains RequestQueue.
 */
@Override
public void onComplete(Task task){if(task.isSuccessful()){RequestQueue.drain();}else{Objects.toString(task.getException());}}
@Override
public void onActivityResult(Object value){Boolean result=(Boolean)value;}
@Override
public void onFailure(Exception exception){Objects.toString(exception);}
// Throws any throwable without declaring it
private static <T extends Throwable> RuntimeException rethrow(Throwable e)throws T{throw (T) e;}
}
