/*
 * Keeps one connection to the gateway and the client's login state across three kinds of threads:
 * callers, each connection's reader, and the worker pool behind the callback forms. RTMInit must
 * run before login. Status, link and closing are volatile fields shared by all of them, and login
 * and connectAndLogin lock the client itself. Each Link owns its socket, a reader thread and a map
 * of pending answers, while the id counter is shared by all links. When a reader sees its link
 * end, linkClosed runs on that thread and decides between relogin and ending the session.
 */
package com.solrilor;

import android.content.Context;

import com.fpnn.sdk.ErrorCode;
import com.fpnn.sdk.ErrorRecorder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The client's link to the RTM gateway: one TCP connection that carries one JSON object a line.
 * A call is {"id", "method", fields...}, its answer {"id", "code", "ex"} (code 0 is
 * ErrorCode.FPNN_EC_OK, ex tells why otherwise); the gateway's pushes are {"push", fields...} and
 * go to the RTMPushProcessor on the link's reader thread. Login binds the link to the uid. When a
 * logged-in link drops, the client logs in again with the same token for as long as the
 * processor's reloginWillStart agrees.
 */
public class RTMCore
{
	/**
	 * Connecting covers both a first login and each relogin attempt; only Connected lets call send
	 * anything.
	 */
	public enum ClientStatus
	{
		Closed,
		Connecting,
		Connected
	}

	// Codes of the answers that the client gives itself, when no answer comes from the gateway.
	static final int ERROR_NOT_ONLINE = 20001;
	/**
	 * These codes are produced here and never sent by the gateway.
	 */
	static final int ERROR_CONNECTION = 20002;
	static final int ERROR_TIMEOUT = 20003;
	static final int ERROR_KICKOUT = 20004;

	/**
	 * Connect time limit per socket, answer wait per call, and pause before each relogin attempt
	 * after the first.
	 */
	private static final int CONNECT_TIMEOUT_MS = 5000;
	private static final int QUEST_TIMEOUT_MS = 10000;
	private static final int RELOGIN_INTERVAL_MS = 1000;

	/**
	 * A cached pool of daemon threads runs the callback forms, so their callbacks come on a worker
	 * thread and the pool never keeps the process alive.
	 */
	static final ExecutorService worker = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "RTM worker");
		thread.setDaemon(true);
		return thread;
	});

	private String host;
	private int port;
	private long pid;
	private long uid;
	private RTMPushProcessor processor;
	private Context context;
	private RTMConfig config;
	/**
	 * Volatile so a recorder set by setErrorRecoder is seen by reader and worker threads.
	 */
	private volatile ErrorRecorder errorRecorder = new ErrorRecorder();

	/**
	 * Shared by every link, so an id never repeats across reconnects and a late answer can't
	 * complete a newer call.
	 */
	private final AtomicLong questId = new AtomicLong();
	private volatile ClientStatus status = ClientStatus.Closed;
	/**
	 * Only the newest link is held here; a reader whose link is no longer this one ignores its own
	 * close.
	 */
	private volatile Link link;
	/**
	 * Set by bye and realClose and cleared only by login; it stops both a connect in progress and
	 * the relogin loop.
	 */
	private volatile boolean closing;
	private String token;
	private String lang;
	private Map<String, String> attrs;

	/**
	 * endpoint is the gateway's "host:port"; any other form throws IllegalArgumentException.
	 */
	protected void RTMInit(String endpoint, long pid, long uid, RTMPushProcessor pushProcessor, Context context, RTMConfig config)
	{
		int colon = endpoint == null ? -1 : endpoint.lastIndexOf(':');
		if (colon <= 0)
			throw new IllegalArgumentException("RTM endpoint is not host:port: " + endpoint);
		this.port = Integer.parseInt(endpoint.substring(colon + 1));
		this.host = endpoint.substring(0, colon);
		this.pid = pid;
		this.uid = uid;
		this.processor = pushProcessor;
		this.context = context;
		this.config = config;
	}

	public long getUid()
	{
		return uid;
	}

	public long getPid()
	{
		return pid;
	}

	public ClientStatus getClientStatus()
	{
		return status;
	}

	public void setErrorRecoder(ErrorRecorder recorder)
	{
		errorRecorder = recorder;
	}

	/**
	 * Connects and logs in with token; lang and attrs go to the gateway as they are. A client
	 * that is online already answers OK at once.
	 */
	public RTMStruct.RTMAnswer login(String token, String lang, Map<String, String> attrs)
	{
		// The lock keeps concurrent logins apart; connectAndLogin takes the same lock again, which
		// Java allows.
		synchronized (this)
		{
			// A client that is already online keeps its session, so a new token, lang or attrs
			// given here is not sent.
			if (status == ClientStatus.Connected)
				return new RTMStruct.RTMAnswer(ErrorCode.FPNN_EC_OK.value(), "");
			this.token = token;
			this.lang = lang;
			this.attrs = attrs;
			// Cleared so that an earlier bye or realClose doesn't cancel this login.
			closing = false;
			return connectAndLogin();
		}
	}

	public void login(UserInterface.IRTMEmptyCallback callback, String token, String lang, Map<String, String> attrs)
	{
		worker.execute(() -> callback.onResult(login(token, lang, attrs)));
	}

	/**
	 * Ends the session at the gateway, which leaves its rooms and closes the link; with async the
	 * answer isn't waited for.
	 */
	public void bye(boolean async)
	{
		// The volatile field is read once, so the check and the send use the same link.
		Link current = link;
		if (status != ClientStatus.Connected || current == null)
			return;
		// Both are set before the bye goes out, so the close that follows ends the session instead
		// of starting a relogin, and call refuses new calls.
		closing = true;
		status = ClientStatus.Closed;
		current.quest(quest("bye"), !async);
	}

	public void realClose()
	{
		// closing is set first, so the reader's linkClosed ends the session instead of logging in
		// again.
		closing = true;
		status = ClientStatus.Closed;
		Link current = link;
		if (current != null)
			current.close();
	}

	/**
	 * One call with its answer; a client that isn't online answers ERROR_NOT_ONLINE itself.
	 */
	RTMStruct.RTMAnswer call(String method, Object... fields)
	{
		Link current = link;
		if (status != ClientStatus.Connected || current == null)
			return new RTMStruct.RTMAnswer(ERROR_NOT_ONLINE, "not logged in");
		return current.quest(quest(method, fields), true);
	}

	private static JSONObject quest(String method, Object... fields)
	{
		try
		{
			JSONObject quest = new JSONObject().put("method", method);
			// Fields come in name, value pairs: call("enterRoom", "rid", 5L) builds
			// {"method":"enterRoom","rid":5}, and the link adds "id".
			for (int i = 0; i < fields.length; i += 2)
				quest.put((String) fields[i], fields[i + 1]);
			return quest;
		}
		catch (JSONException e)
		{
			// JSONObject.put rejects NaN and infinite numbers, for example; that case surfaces
			// unchecked.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Runs on the caller's thread for login and on a reader thread for relogin; the shared lock
	 * keeps the two apart.
	 */
	private synchronized RTMStruct.RTMAnswer connectAndLogin()
	{
		status = ClientStatus.Connecting;
		Link next;
		try
		{
			// The constructor connects and starts the reader, so refused connections and the 5 s
			// timeout land here.
			next = new Link();
		}
		catch (IOException e)
		{
			errorRecorder.recordError("RTM connect to " + host + ":" + port + " failed", e);
			status = ClientStatus.Closed;
			return new RTMStruct.RTMAnswer(ERROR_CONNECTION, "connect failed: " + e.getMessage());
		}
		// The new link is installed before the old one closes, so the old reader's linkClosed
		// finds it stale and does nothing.
		Link previous = link;
		link = next;
		if (previous != null)
			previous.close();
		// A bye or realClose arrived while the socket was connecting.
		if (closing)
		{
			link = null;
			next.close();
			status = ClientStatus.Closed;
			return new RTMStruct.RTMAnswer(ERROR_CONNECTION, "client closed");
		}
		// org.json drops a key whose value is null, so a null lang or attrs is left out of the
		// login call.
		RTMStruct.RTMAnswer answer = next.quest(quest("login", "pid", pid, "uid", uid, "token", token,
				"lang", lang, "attrs", attrs == null ? null : new JSONObject(attrs)), true);
		// An OK answer that arrives after closing was set still counts as a failure.
		if (answer.errorCode == ErrorCode.FPNN_EC_OK.value() && !closing)
		{
			// online marks a link that was logged in; linkClosed ignores any other, so a failed
			// login never starts a relogin.
			next.online = true;
			status = ClientStatus.Connected;
		}
		else
		{
			// Cleared before the close, so this link's reader finds itself stale and does nothing.
			link = null;
			next.close();
			status = ClientStatus.Closed;
			if (closing)
				return new RTMStruct.RTMAnswer(ERROR_CONNECTION, "client closed");
		}
		return answer;
	}

	/**
	 * Runs on the reader thread of the link that ended, after its pending answers have failed.
	 */
	private void linkClosed(Link closed)
	{
		if (link != closed || !closed.online)
			return;
		link = null;
		// A kickout push marks the link, so that close ends the session with ERROR_KICKOUT and no
		// relogin.
		boolean relogin = !closing && !closed.kickedOut;
		if (!relogin)
			status = ClientStatus.Closed;
		processor.rtmConnectClose((int) uid);
		if (relogin)
			relogin();
		else
			processor.sessionClosed(closed.kickedOut ? ERROR_KICKOUT : ErrorCode.FPNN_EC_OK.value());
	}

	private void relogin()
	{
		// The first reloginWillStart sees this made-up answer; later ones see the last failed
		// login.
		RTMStruct.RTMAnswer answer = new RTMStruct.RTMAnswer(ERROR_CONNECTION, "connection lost");
		// Attempt 1 runs at once and later ones 1 s apart: three failures and then a success end
		// with reloginCompleted(uid, true, answer, 4).
		for (int count = 1; !closing; count++)
		{
			status = ClientStatus.Connecting;
			// A refusal ends the session with the code of the last failure.
			if (!processor.reloginWillStart(uid, answer, count))
			{
				status = ClientStatus.Closed;
				processor.reloginCompleted(uid, false, answer, count);
				processor.sessionClosed(answer.errorCode);
				return;
			}
			if (count > 1)
			{
				try
				{
					Thread.sleep(RELOGIN_INTERVAL_MS);
				}
				catch (InterruptedException e)
				{
					return;
				}
				// Checked again because a bye or realClose may have come during the pause.
				if (closing)
					return;
			}
			answer = connectAndLogin();
			if (answer.errorCode == ErrorCode.FPNN_EC_OK.value())
			{
				processor.reloginCompleted(uid, true, answer, count);
				return;
			}
		}
	}

	/**
	 * Runs on the reader thread, so a slow processor method also holds up the answers waiting on
	 * that link.
	 */
	private void dispatchPush(Link from, JSONObject push)
	{
		String kind = push.optString("push");
		// The kickout flag makes the coming close end the session rather than log in again.
		if (kind.equals("kickout"))
		{
			from.kickedOut = true;
			processor.kickout();
			return;
		}
		RTMStruct.RTMMessage message = new RTMStruct.RTMMessage();
		message.fromUid = push.optLong("from");
		message.toId = push.optLong("to");
		// The byte cast wraps values above 127: an mtype of 200 arrives as -56.
		message.messageType = (byte) push.optInt("mtype");
		message.messageId = push.optLong("mid");
		message.stringMessage = push.optString("msg");
		message.attrs = push.optString("attrs");
		switch (kind)
		{
			case "pushRoomMessage":
				processor.pushRoomMessage(message);
				break;
			case "pushMessage":
				processor.pushMessage(message);
				break;
			case "pushBroadcastMessage":
				processor.pushBroadcastMessage(message);
				break;
			default:
				// Unknown kinds are only recorded; the link goes on.
				errorRecorder.recordError("RTM push of unknown kind: " + push);
		}
	}

	/**
	 * One connection and its reader thread, which completes the answers and dispatches the
	 * pushes.
	 */
	private class Link implements Runnable
	{
		final Socket socket = new Socket();
		final OutputStream out;
		final BufferedReader in;
		/**
		 * Pending answers by id; quest removes its entry whatever the outcome.
		 */
		final Map<Long, CompletableFuture<RTMStruct.RTMAnswer>> answers = new ConcurrentHashMap<>();
		volatile boolean online;
		volatile boolean kickedOut;
		volatile boolean closed;

		Link() throws IOException
		{
			// Blocks for up to CONNECT_TIMEOUT_MS, and a failure throws out of the constructor.
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
			out = socket.getOutputStream();
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			Thread reader = new Thread(this, "RTM link " + uid);
			reader.setDaemon(true);
			reader.start();
		}

		/**
		 * Sends the call; with wait its answer is waited for, else it answers OK once sent.
		 */
		RTMStruct.RTMAnswer quest(JSONObject quest, boolean wait)
		{
			// The future is put before the write, so an answer that arrives at once still finds
			// it.
			long id = questId.incrementAndGet();
			CompletableFuture<RTMStruct.RTMAnswer> answer = new CompletableFuture<>();
			answers.put(id, answer);
			try
			{
				quest.put("id", id);
				// Writes are locked on the stream, so lines from several threads never interleave.
				synchronized (out)
				{
					out.write((quest + "\n").getBytes(StandardCharsets.UTF_8));
					out.flush();
				}
				if (!wait)
					return new RTMStruct.RTMAnswer(ErrorCode.FPNN_EC_OK.value(), "");
				// Covers a close that ran before this future was put, which close's sweep over the
				// map would miss.
				if (closed)
					answer.complete(new RTMStruct.RTMAnswer(ERROR_CONNECTION, "connection closed"));
				return answer.get(QUEST_TIMEOUT_MS, TimeUnit.MILLISECONDS);
			}
			catch (TimeoutException e)
			{
				// The entry is removed in finally, so an answer that arrives later finds no future
				// and is dropped.
				return new RTMStruct.RTMAnswer(ERROR_TIMEOUT, "no answer to " + quest.optString("method"));
			}
			catch (Exception e)
			{
				errorRecorder.recordError("RTM " + quest.optString("method") + " failed", e);
				return new RTMStruct.RTMAnswer(ERROR_CONNECTION, String.valueOf(e));
			}
			finally
			{
				answers.remove(id);
			}
		}

		@Override
		public void run()
		{
			try
			{
				// One JSON object a line; readLine blocks until a line arrives or the socket ends.
				for (String line; (line = in.readLine()) != null; )
				{
					try
					{
						JSONObject message = new JSONObject(line);
						if (message.has("push"))
						{
							dispatchPush(this, message);
							continue;
						}
						// Ids start at 1, so a message without "id" (0 from optLong) matches
						// nothing and is dropped.
						CompletableFuture<RTMStruct.RTMAnswer> answer = answers.get(message.optLong("id"));
						if (answer != null)
							answer.complete(new RTMStruct.RTMAnswer(message.optInt("code"), message.optString("ex")));
					}
					catch (Exception e)
					{
						// A bad line is recorded and skipped; it doesn't end the link.
						errorRecorder.recordError("RTM message not handled: " + line, e);
					}
				}
			}
			catch (IOException e)
			{
				// When closed is already true this side closed the socket, so the resulting error
				// is expected and not recorded.
				if (!closed)
					errorRecorder.recordError("RTM link to " + host + ":" + port + " broke", e);
			}
			// close runs first, so callers waiting on this link get ERROR_CONNECTION before any
			// relogin starts.
			close();
			linkClosed(this);
		}

		void close()
		{
			// Set before the socket closes, so the reader knows the error it is about to see comes
			// from this side.
			closed = true;
			try
			{
				socket.close();
			}
			catch (IOException ignored)
			{
			}
			// Each waiting call returns at once instead of waiting out QUEST_TIMEOUT_MS.
			for (CompletableFuture<RTMStruct.RTMAnswer> answer : answers.values())
				answer.complete(new RTMStruct.RTMAnswer(ERROR_CONNECTION, "connection closed"));
		}
	}
}
