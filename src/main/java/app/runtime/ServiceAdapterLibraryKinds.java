/*
 * Groups behaviours of one adapter class whose final kind field picks the branch each method
 * takes. A database function turns transport contexts that have events into built context objects,
 * a client-call method picks a replying or no-reply send, a parser turns a finished task's bundle
 * into a registration id or an IOException, and a factory hands out executors, transport and
 * installations components, or a shared registry wrapped with a marker set.
 */
package app.runtime;

// The library-only roles of ServiceAdapter (transport SQL, gms client calls, Firebase
// registration parsing and component registrars), moved here verbatim from ServiceAdapter.java.
// No job uses them; the build leaves this file out.

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ScheduledExecutorService;
import app.builder.ContextBuilder;
import app.check.Preconditions;
import app.client.ClientCall;
import app.client.ClientCallback;
import app.client.ClientRequest;
import app.components.ComponentCreator;
import app.components.ExecutorRegistry;
import app.config.ConnectionConfig;
import app.executor.MainThreadExecutor;
import app.http.HttpHook;
import app.net.ArrayAddressList;
import app.net.EmptyList;
import app.priority.PriorityMapping;
import app.registry.ComponentHolder;
import app.registry.ComponentMarker;
import app.registry.ComponentRegistry;
import app.resources.DependencyContainer;
import app.store.StoreFunction;
import app.tasks.CompleteListener;
import app.tasks.FailureListener;
import app.tasks.TaskContinuation;
import app.tasks.TaskExecutionException;
import app.tasks.TaskHandle;
import app.transport.TransportContextFactory;
import app.util.ListFactory;
/**
 * DISTINCT keeps a context with several events to one row; a null extras column stays null rather
 * than being decoded, and the finally block closes the cursor even when building a context throws.
 */
@Override
public Object apply(Object db){Cursor query=((SQLiteDatabase)db).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",new String[0]);try{ArrayList arrayList=new ArrayList();while(query.moveToNext()){ContextBuilder builder=TransportContextFactory.create();builder.setBackendName(query.getString(1));builder.priority = PriorityMapping.fromValue(query.getInt(2));String string=query.getString(3);builder.extras=string==null?null:Base64.decode(string,0);arrayList.add(builder.build());}return arrayList;}finally{query.close();}}

/**
 * Only kind 28 expects a reply; every other kind, including 24, sends without one.
 */
@Override
public void invoke(ClientCall callback,ClientRequest param){switch (kind){case 28: callback.sendRequest(param); break;default: callback.sendRequestNoReply(param);break;}}

/**
 * Kinds 21 and 22 return the fixed codes 403 and -1 without reading the task. Otherwise the task
 * must be complete and not cancelled; an IOException is rethrown as is and other failures are
 * wrapped. The bundle is then checked for registration_id, then unregistered, then error, so a
 * bundle holding only error "RST" throws INSTANCE_ID_RESET, and one with none of the three keys is
 * logged and throws SERVICE_NOT_AVAILABLE.
 */
@Override
public Object parseRegistrationId(TaskHandle task)throws IOException {try{int code;switch (kind){case 21: code=403;break;case 22: code=-1;break;default:{Object result; synchronized(task.lock){if(!task.complete){throw new IllegalStateException("Task is not yet complete");}if(task.canceled){throw new CancellationException("Task is already canceled.");}if(IOException.class.isInstance(task.exception)){throw (Throwable)IOException.class.cast(task.exception);}Exception f=task.exception;if(f!=null){throw new TaskExecutionException(f);}result=task.result;}Bundle bundle=(Bundle)result;if(bundle ==null){throw new IOException("SERVICE_NOT_AVAILABLE");}String string=bundle.getString("registration_id");if(string ==null){string=bundle.getString("unregistered");if(string ==null){String string1=bundle.getString("error");if("RST".equals(string1)){throw new IOException("INSTANCE_ID_RESET");}if(string1 !=null){throw new IOException(string1);}Log.w("FirebaseMessaging","Unexpected response: "+bundle,new Throwable());throw new IOException("SERVICE_NOT_AVAILABLE");}}return string;}}return code;}catch(Throwable error){throw rethrow(error);}}

/**
 * Kinds 8, 9 and 10 read providers a, c and b in that order; the default branch creates the shared
 * registry at most once, checking it again under the class lock so two threads cannot each build
 * one.
 */
@Override
public Object createComponent(DependencyContainer container){switch (kind){case 8: return (ScheduledExecutorService)ExecutorsRegistrar.a.get();case 9: return (ScheduledExecutorService)ExecutorsRegistrar.c.get();case 10: return (ScheduledExecutorService)ExecutorsRegistrar.b.get();case 11: ExecutorRegistry reg=ExecutorsRegistrar.a;return MainThreadExecutor.INSTANCE;case 12: return TransportRegistrar.c(container);case 13: return TransportRegistrar.b(container);case 14: return TransportRegistrar.a(container);case 20: return FirebaseInstallationsRegistrar.a(container);default: Set multibindingControllerProvider=container.setOf(ComponentMarker.class);ComponentRegistry reg1;if((reg1= ComponentRegistry.instance)== null){synchronized(ComponentRegistry.class){if((reg1= ComponentRegistry.instance)== null){reg1=new ComponentRegistry(0);ComponentRegistry.instance= reg1;}}}return new ComponentHolder(multibindingControllerProvider,reg1);}}

/**
 * Kind 24 falls to the default branch of each switch here, so it sends without a reply, parses
 * bundles and builds the registry holder; the config is not kept.
 */
public ServiceAdapter(ConnectionConfig config){this.kind =24;}

// class header was: public final class ServiceAdapter implements DnsResolver, androidx.activity.result.b_2, StoreFunction, ComponentCreator, CompleteListener, FailureListener, TaskContinuation, HttpHook,
//        ClientCallback{public final int kind;
