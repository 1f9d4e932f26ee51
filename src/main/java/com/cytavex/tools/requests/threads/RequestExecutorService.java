package com.cytavex.tools.requests.threads;

import com.cytavex.tools.requests.Request;
import com.cytavex.tools.requests.RequestCategory;
import com.cytavex.tools.requests.handlers.RequestCategoryHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds one fixed-size pool per category, keyed by category id, and tracks submitted requests by
 * request id.
 */
public class RequestExecutorService {
	
	private RequestCategoryHandler categoryHandler = null;
	/**
	 * Entries are removed only by cancelRequest. Until then, addRequest ignores a request with the
	 * same id even after it has finished. Weak values let finished futures be collected while the
	 * key remains.
	 */
	private HashMap<Integer, WeakReference<Future<?>>> futures = new HashMap<Integer, WeakReference<Future<?>>>();
	private HashMap<Integer, ThreadPoolExecutor> executors = new HashMap<Integer, ThreadPoolExecutor>();
	
	public RequestExecutorService(RequestCategoryHandler catHandler){
		categoryHandler = catHandler;
		createExecutors();
	}
	
	/**
	 * Creates the executors once per category.
	 */
	private void createExecutors(){
		
		//loop categories
		for(RequestCategory cat : categoryHandler.getCategories()){
			
			LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
			// Core and max size are both the priority, so priority is the thread count, e.g. 3 for
			// Default. The queue is unbounded, so extra requests wait. A priority below 1 makes
			// this constructor throw IllegalArgumentException.
			ThreadPoolExecutor executor = new ThreadPoolExecutor(cat.getPriority(), cat.getPriority(), 25, TimeUnit.SECONDS, queue, new NamedThreadFactory(cat.getName()));
			// If two categories share an id, the later pool replaces the earlier one.
			executors.put(cat.getId(), executor);
		}
	}

	/**
	 * Adds a request and starts it.
	 * @param r The request object.
	 */
	public synchronized void addRequest(Request r) {
		
		//first check the request is not already running
		if(!futures.containsKey(r.getId())) {
			//get category's thread pool and submit
			Future<?> future = executors.get(r.getCategory().getId()).submit(r);
			
			//add the Future
			futures.put(r.getId(), new WeakReference<Future<?>>(future));
		}
	}
	
	/**
	 * Returns true only when a pending or running task is cancelled. A finished task is removed
	 * and yields false. A collected future leaves its entry in place.
	 */
	public synchronized boolean cancelRequest(int requestId, boolean mayInterrupt) {
		
		//first check the request is running
		if(futures.containsKey(requestId)) {
			//get the future
			Future<?> future = futures.get(requestId).get();
			
			//check the future has not been garbage collected
			if(future != null) {
				
				//check if task is already done
				if(future.isDone()) {
					//remove it
					futures.remove(requestId);
				}
				else {
					//cancel-it
					boolean canceled = future.cancel(mayInterrupt);
					//if canceled, remove it
					if(canceled) {
						futures.remove(requestId);
					}
					// A failed cancel keeps the entry, so the id stays blocked for addRequest.
					return canceled;
				}
			}
		}
		
		return false;
	}

	/**
     * Stops all running threads
     */
	public synchronized void shutdown(){
		//loop categories
		for(ThreadPoolExecutor exec : executors.values()){
			// Queued and running requests still complete. The pools are never recreated, so a
			// later addRequest is rejected.
			exec.shutdown();
		}
	}
	
	private final class NamedThreadFactory implements ThreadFactory {
		
		private final AtomicInteger counter = new AtomicInteger(1);
	    private String namePrefix = null;
		
	    public NamedThreadFactory(String name) {
	    	namePrefix = "Thread for " + name + " #";
		}
	    
        @Override
        public final Thread newThread(Runnable r) {
            // The counter is per category and starts at 1, e.g. "Thread for Default #1".
            return new Thread(r, namePrefix + counter.getAndIncrement());
        }
    }

}
