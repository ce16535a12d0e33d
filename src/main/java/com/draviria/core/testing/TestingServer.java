/*
 * Runs a background TCP service through which an external test client can drive and inspect the
 * running game. startServer creates at most one live server thread, and run() handles one
 * connection at a time. For each connection it reads a single line, splits it into a command and
 * arguments, checks the argument count against ServerCommand, dispatches the command, replies with
 * one newline-terminated line and closes the socket. Commands that touch the game scene are posted
 * to the libGDX application thread, and the server thread waits on this instance's monitor until
 * the posted code calls notify; the HTTP cache refresh uses the same handshake. MODIFYDB needs
 * setConnectionSource to have supplied an open ConnectionSource first.
 */
package com.draviria.core.testing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.ServerSocket;
import com.badlogic.gdx.net.ServerSocketHints;
import com.badlogic.gdx.net.Socket;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.StringBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;
import com.draviria.util.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances come only from startServer, through the private constructor, and are run only on
 * serverThread.
 */
public class TestingServer implements Runnable {
	private static final String TAG = "TestingServer";
	/**
	 * Volatile so that the unlocked null check in startServer sees writes made by other threads;
	 * run() also reads it to decide whether to keep accepting.
	 */
	private static volatile Thread serverThread; // Static server thread
	private int port = 9021;
	/**
	 * Every failure reply starts with this marker, followed by a colon and a reason, so the client
	 * can tell failures from normal results.
	 */
	public static final String ERROR = "**--SERVER ERROR--**";
	/**
	 * Shared static state; run() reads it inside the instance lock, but the setter does not lock.
	 */
	private static ConnectionSource connectionSource;

	private TestingServer() {

	}

	/**
	 * Only sets the interrupt flag. The accept loop checks the flag between connections, and a
	 * pending wait() throws InterruptedException, which ends run().
	 */
	public static void stopServer() {
		if (serverThread != null && serverThread.isAlive()) {
			serverThread.interrupt();
		}
	}

	/**
	 * Uses double-checked locking on the class. When the thread already exists but has died, the
	 * field is cleared and the method calls itself, so the locked branch builds a fresh thread.
	 */
	public static void startServer() {

		if (serverThread == null) {
			synchronized (TestingServer.class) {
				if (serverThread == null) {
					Gdx.app.log(TAG, "Starting new Server instance");
					serverThread = new Thread(new TestingServer());
					serverThread.setName(TAG);
					// The handler only logs the error; the dead thread is replaced on the next
					// startServer call.
					serverThread
							.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
								@Override
								public void uncaughtException(Thread t, Throwable e) {
									Gdx.app.error(TAG, " Server Thread crashed with: ", e);
								}
							});
					serverThread.start();
				}
				Gdx.app.log(TAG, "Server already started");
			}
		} else {
			if (!serverThread.isAlive()) {
				// Server thread crashed due to some exception and should be restarted
				Gdx.app.log(TAG, "Server was dead, starting again");
				serverThread = null;
				startServer();
			} else {
				Gdx.app.log(TAG, "Server already running");
			}
		}
	}

	@Override
	public void run() {
		// Open server socket

		Gdx.app.log(TAG, "Starting server, listening on port: " + port
				+ " for incoming connections");
		ServerSocketHints serverSocketHint = new ServerSocketHints();

		serverSocketHint.acceptTimeout = 0;
		ServerSocket serverSocket = Gdx.net.newServerSocket(Net.Protocol.TCP, port,
				serverSocketHint);
		Socket socket = null;
		try {
			// The flag is checked only before each accept, so a stop request takes effect after
			// the current request finishes.
			while (!serverThread.isInterrupted()) {
				socket = serverSocket.accept(null);
				Gdx.app.debug(TAG, "Got an incoming connection");
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						socket.getInputStream()));
				Json json = new Json();
				try {
					// Only the first line is read. The socket is disposed at the end of each pass,
					// so a client gets one command per connection.
					String line = reader.readLine();
					// A null at end of stream becomes an empty string and gets the empty-message
					// error reply.
					String inputLine = line == null ? "" : line.trim();
					Gdx.app.debug(TAG, "Received: " + inputLine);
					if (inputLine.length() > 0) {
						// Split on commas outside of double quotes
						String[] splits = inputLine.split(
								",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
						// First element is the command. Rest are arguments
						String command = splits[0].trim().toUpperCase();
						// Tokens keep their quotes, so each handler strips them itself. For
						// example, MODIFYDB,"SELECT a,b FROM t" yields two tokens, because after
						// the inner comma the rest of the line holds an odd number of quotes.
						if (!command.equals("")) {
							ServerCommand sc = null;
							try {
								// valueOf throws for unknown names, which lands in the generic
								// invalid-command reply. The argument count must match
								// getArgsLength exactly.
								sc = ServerCommand.valueOf(command);
								// Check if arguments are sufficient
								if (splits.length == sc.getArgsLength() + 1) {
									switch (sc) {
									case MODIFYDB:
										StringBuilder response = new StringBuilder();
										synchronized (this) {
											ConnectionSource cs = connectionSource;
											if (cs == null || !cs.isOpen()) {
												sendReply(socket, json.toJson(ERROR
														+ ":Connection Not Open"));
												break;
											}
											try {
												// Removes every double quote in the statement,
												// including quotes inside string literals, not just
												// the outer pair.
												String statement = splits[1].replace(
														"\"", "");
												String trimmedSql = statement
														.toUpperCase().trim();
												// The check runs on an upper-cased, trimmed copy,
												// while the original statement is the one executed.
												if (trimmedSql.startsWith("ALTER ")
														|| trimmedSql.startsWith("DROP ")
														|| trimmedSql
																.startsWith("TRUNCATE ")) {
													response.append(ERROR
															+ ":SQL Command not supported in game");
												} else if (trimmedSql.startsWith("SELECT")) {
													// SELECT results come back as whatever string the
													// game returns, without JSON encoding.
													response.append(Utility.getMainGame()
															.execute(ServerCommand.MODIFYDB,
																	statement));
												} else {
													// Other statements leave the response empty, so the
													// client receives a bare newline.
													connectionSource.getReadWriteConnection()
															.executeStatement(statement, -1);
												}
											} catch (SQLException e) {
												sendReply(
														socket,
														json.toJson(ERROR
																+ ":SQLException in executing statement"));
												e.printStackTrace();
												break;
											}
										}
										sendReply(socket, response.toString());
										break;

									case GETTEXTFORWIDGETID:
										// Return the texts of all labels under the widget
										Actor widget = Utility.getMainGame()
												.getFixedStage().getRoot()
												.findActor(splits[1]);
										List<String> labels = new ArrayList<String>();
										// An unknown widget name gives an empty JSON array rather
										// than an error.
										if (widget != null) {
											labels = getTextFromActor(widget, labels);
										}
										sendReply(socket, json.toJson(labels));
										break;

									case CLEARALLPOPUPS:
										// Clear all popups scheduled and
										// returns true
										synchronized (this) {
											// The lock is held while posting, so the runnable's
											// synchronized block cannot run before wait() releases
											// the monitor. Because of this order, the notify
											// cannot be missed.
											Gdx.app.postRunnable(new Runnable() {
												@Override
												public void run() {
													synchronized (TestingServer.this) {
														PopupGroup.getInstance()
																.clearAllPopups();
														TestingServer.this.notify();
													}
												}
											});
											// Blocks until the app thread notifies. An interrupt
											// here is rethrown at 326 and stops the server.
											wait();
										}
										sendReply(socket, json.toJson(true));
										break;

									case REFRESHCACHE:
										// Return boolean value indicating the
										// success of the command
										Net.HttpRequest get = new Net.HttpRequest(Net.HttpMethods.GET);
										get.setUrl(Config.SERVER_BASE_URL
												+ "/admin/refreshCache");
										// The first argument is sent as the Basic credential
										// exactly as received, with its quotes still in place.
										get.setHeader("Authorization",
												"Basic " + splits[1]);
										// 2 * 60 * 1000 = 120000 ms.
										get.setTimeOut(2 * 60 * 1000);// Wait for
																		// 2
																		// mins
										final StringBuilder stringResponse = new StringBuilder();
										synchronized (this) {
											Gdx.net.sendHttpRequest(get,
													new Net.HttpResponseListener() {
														@Override
														public void handleHttpResponse(
																Net.HttpResponse httpResponse) {
															synchronized (TestingServer.this) {
																int code = httpResponse.getStatus().getStatusCode();
																// Any 2xx status appends "true". For example, 204
																// appends "true" and 401 appends "false".
																stringResponse.append(code >= 200 && code < 300);
																TestingServer.this.notify();
															}
														}

														@Override
														public void failed(Throwable t) {
															synchronized (TestingServer.this) {
																stringResponse.append(false);
																TestingServer.this.notify();
															}
														}
													});
											wait();
											// parseBoolean gives true only for "true", ignoring
											// case, so an empty or unexpected buffer yields false.
											boolean res = true;
											try {
												res = Boolean
														.parseBoolean(stringResponse
																.toString());
											} catch (Exception e) {
												Gdx.app.debug(
														TAG,
														"Not able to convert response to boolean: "
																+ stringResponse.toString());
												res = false;
											}
											sendReply(socket, json.toJson(res));
										}
										break;

									case CLEARALLDEBRIS:
										// Return string value indicating the
										// success of the command
										StringBuilder response1 = new StringBuilder();
										synchronized (this) {
											// The debris command runs on the app thread, and its
											// result string is sent back without JSON encoding.
											Gdx.app.postRunnable(new Runnable() {
												@Override
												public void run() {
													synchronized (TestingServer.this) {
														String result = Utility.getMainGame()
																.execute(ServerCommand.CLEARALLDEBRIS);
														response1.append(result);
														TestingServer.this.notify();
													}
												}
											});
											wait();
										}
										sendReply(socket, response1.toString());
										break;

									case DBSECURITYOFF:
										StringBuilder response3 = new StringBuilder();
										synchronized (this) {
											// Unlike the posted commands, this one runs directly
											// on the server thread.
											response3.append(Utility.getMainGame()
													.execute(ServerCommand.DBSECURITYOFF));
										}
										sendReply(socket, response3.toString());
										break;

									case CHANGECONFIGVALUE:
										// Return "true" or an error string
										StringBuilder response2 = new StringBuilder();
										synchronized (this) {
											// The arguments are the class name, the static field
											// name and the new value, each with its quotes
											// stripped.
											response2.append(setValue(splits[1]
													.replace("\"", "").trim(),
													splits[2].replace("\"", "").trim(),
													splits[3].replace("\"", "").trim()));
										}
										sendReply(socket, response2.toString());
										break;

									case ZOOMIN:
										synchronized (this) {
											// This uses the same post-and-wait handshake as
											// CLEARALLPOPUPS, so the reply is sent only after the
											// zoom has been applied.
											Gdx.app.postRunnable(new Runnable() {
												@Override
												public void run() {
													synchronized (TestingServer.this) {
														Utility.getMainGame().getFluidStage()
																.deltaZoomIn();
														TestingServer.this.notify();
													}
												}
											});
											wait();
										}
										sendReply(socket, json.toJson(true));
										break;
									case ZOOMOUT:
										synchronized (this) {
											Gdx.app.postRunnable(new Runnable() {
												@Override
												public void run() {
													synchronized (TestingServer.this) {
														Utility.getMainGame().getFluidStage()
																.deltaZoomOut();
														TestingServer.this.notify();
													}
												}
											});
											wait();
										}
										sendReply(socket, json.toJson(true));
										break;
									// This branch covers ServerCommand values that have no case
									// above.
									default:
										sendReply(
												socket,
												json.toJson(ERROR
														+ ":Command not yet implemented on server"));
										Gdx.app.debug(TAG,
												"Command not yet implemented on server");
										break;
									}
								} else {// Send error string
									// For example, if getArgsLength() returns 3 and two arguments
									// arrive, the split has 3 elements instead of 4, and the
									// message reports 3 expected and 2 received.
									String error = (ERROR
											+ ":Invalid number of arguments received expected "
											+ sc.getArgsLength() + " agrs, received "
											+ (splits.length - 1) + " args");
									sendReply(socket, json.toJson(error));
									Gdx.app.debug(TAG, error);
								}

							} catch (InterruptedException e) {
								// Rethrown so that an interrupt ends the server instead of being
								// reported as an invalid command.
								throw e;
							} catch (Exception e) {
								sendReply(socket, json.toJson(ERROR
										+ ":Invalid command sent to server"));
								Gdx.app.error(TAG, "Invalid command sent to server:"
										+ command, e);
							}
						} else {
							sendReply(socket, json.toJson(ERROR
									+ ":Empty command received from client"));
							Gdx.app.error(TAG, "Empty command received from client");
						}
					} else {
						sendReply(socket, json.toJson(ERROR
								+ ":Empty message received from client"));
						Gdx.app.debug(TAG, "Empty message recieved from client");
					}
				} catch (IOException e1) {

					sendReply(socket, json.toJson(ERROR
							+ ":Server Exception occured while reading message from client"));
					Gdx.app.error(TAG,
							"Exception occured while reading message from client", e1);
				}
				socket.dispose();
			}
			// Leaving the loop means the thread was interrupted, so this throw sends control to
			// the same cleanup path as an interrupted wait.
			throw new InterruptedException();

		} catch (InterruptedException e) {
			// Server is interrupted. Stop
			if (socket != null) {
				socket.dispose();
			}
		} finally {
			// The listening socket is released however run() exits, which lets a restarted thread
			// bind the port again.
			serverSocket.dispose();
		}
	}

	/**
	 * Returns "true" on success, or an error string holding the exception message; the caller
	 * sends either one without JSON encoding.
	 */
	private static String setValue(String className, String fieldName, String value) {
		try {
			setStaticValue(className, fieldName, value);
			return "true";
		} catch (Exception e) {
			e.printStackTrace();
			return ERROR + ":Couldn't set Variable Value. Cause:" + e.getMessage();
		}
	}

	/**
	 * Parses the value for primitive and wrapper number and boolean types; for example, "42"
	 * becomes Integer 42 for an int field. Any other type gets the raw string, and a parse failure
	 * throws NumberFormatException up to setValue.
	 */
	private static Object toObject(Class clazz, String value) {
		if (Boolean.class == clazz || boolean.class == clazz)
			return Boolean.parseBoolean(value);
		if (Byte.class == clazz || byte.class == clazz)
			return Byte.parseByte(value);
		if (Short.class == clazz || short.class == clazz)
			return Short.parseShort(value);
		if (Integer.class == clazz || int.class == clazz)
			return Integer.parseInt(value);
		if (Long.class == clazz || long.class == clazz)
			return Long.parseLong(value);
		if (Float.class == clazz || float.class == clazz)
			return Float.parseFloat(value);
		if (Double.class == clazz || double.class == clazz)
			return Double.parseDouble(value);
		return value;
	}

	private static void setStaticValue(String className, String fieldName, String value)
			throws SecurityException, NoSuchFieldException,
			ClassNotFoundException, IllegalArgumentException, IllegalAccessException {
		Field field = Class.forName(className).getDeclaredField(fieldName);
		field.setAccessible(true);
		// For a static field, Field.set ignores its object argument, so this assigns the
		// class-level value.
		field.set(field.get(Class.forName(className)),
				toObject(field.getType(), value));
	}

	@SuppressWarnings("unused")
	private static void setInstanceValue(Object object, String fieldName, String value)
			throws SecurityException, NoSuchFieldException,
			ClassNotFoundException, IllegalArgumentException, IllegalAccessException {
		// getDeclaredField searches only the object's own class, so inherited fields are not
		// found.
		Field field = object.getClass().getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(object, toObject(field.getType(), value));
	}

	private void sendReply(Socket socket, String reply) {
		try {
			// The trailing newline lets line-based clients read each reply. Write failures are
			// only logged, and the caller carries on.
			socket.getOutputStream().write((reply + "\n").getBytes());

		} catch (IOException e) {
			Gdx.app.error(TAG, "Exception occured while sending reply to client", e);
		}
	}

	/**
	 * Walks the tree depth-first and appends each Label's text to the list it was given. Newlines
	 * become spaces, and double spaces collapse once; for example, three spaces become two.
	 */
	private List<String> getTextFromActor(Actor actor, List<String> labels) {
		if (actor instanceof Label) {
			labels.add(((Label) actor).getText().toString()
					.replaceAll("\n", " ").replaceAll("  ", " "));
		} else if (actor instanceof Group) {
			Array<Actor> a = ((Group) actor).getChildren();
			for (int i = 0, m = a.size; i < m; i++) {
				getTextFromActor(a.get(i), labels);
			}
		}
		return labels;
	}

	public static ConnectionSource getConnectionSource() {
		return connectionSource;
	}

	/**
	 * Not synchronized; MODIFYDB picks up the new source on its next request.
	 */
	public static void setConnectionSource(ConnectionSource connectionSource) {
		TestingServer.connectionSource = connectionSource;
	}
}
