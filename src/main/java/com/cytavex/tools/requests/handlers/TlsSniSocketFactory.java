package com.cytavex.tools.requests.handlers;

import android.annotation.TargetApi;
import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.params.HttpParams;

/**
 * This only marks API 17 calls for lint. createSocket still checks the SDK level at runtime and
 * falls back to reflection on older releases.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) 
public class TlsSniSocketFactory implements LayeredSocketFactory {
	
	/**
	 * Strict matching: the host must match the certificate's names, and a wildcard covers only one
	 * label.
	 */
	static final HostnameVerifier hostnameVerifier = new StrictHostnameVerifier();

	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
		//close the given socket and open a new SSL one
		return createSocket(sock, host, port, true);
	}

	@Override
	public Socket createSocket() throws IOException {
		return SSLSocketFactory.getSocketFactory().createSocket();
	}

	@Override
	public boolean isSecure(Socket sock) throws IllegalArgumentException {
		
		if(sock instanceof SSLSocket) {
			// An SSL socket counts as secure only while it is connected.
			return ((SSLSocket)sock).isConnected();
		}
		else {
			return false;
		}
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
		
		// With autoClose set, the given socket is closed. The returned socket is always a
		// new connection to host, never layered over it.
		if(autoClose && socket != null) {
			socket.close();
		}
		
		//default SSL socket factory with a 4 second handshake timeout
        SSLCertificateSocketFactory sslSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(4000);
       	SSLSocket out = (SSLSocket)sslSocketFactory.createSocket(InetAddress.getByName(host), port);
        
        //enable all protocols except legacy SSL, including TLS 1.1/1.2
       	out.setEnabledProtocols(withoutSsl(out.getSupportedProtocols()));
       	
       	//enabled SNI (Android 4.2+)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
        	//use proxy factory (available in SDK)
           	sslSocketFactory.setHostname(out, host);
        }
        else {
        	//use reflection
        	try {
	            // If the method is missing or fails, SNI stays off and the handshake goes ahead
	            // without a server name.
	            Method setHostnameMethod = out.getClass().getMethod("setHostname", String.class);
	            setHostnameMethod.invoke(out, host);
        	}
        	catch(Exception e) {
        		//fail silently
        	}
        }
        
        //get the socket session (important, to get certificates)
        SSLSession session = out.getSession();
        
        // Verify that the certificate matches the host
        if (!hostnameVerifier.verify(host, session)) {
            // This also fires when the handshake failed, because getSession then returns an
            // invalid session with no peer certificates.
            out.close();
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
        }
        
        return out;
    }

	private static String[] withoutSsl(String[] protocols) {
		List<String> kept = new ArrayList<String>();
		for (String protocol : protocols) {
			if (!protocol.startsWith("SSL")) {
				kept.add(protocol);
			}
		}
		return kept.toArray(new String[kept.size()]);
	}

}
