package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * This class can be used to handle all server connections. Queries are
 * queued and sent by a background thread; the state may be idle, pending or
 * loaded.
 */
public final class OnlineManager implements Runnable {

    /**
     * The singleton instance.
     */
    private static OnlineManager instance = null;

    /**
     * base'ish url (without the parameters).
     */
    private final String baseUrl;

    private int state = 0;

    /**
     * The query string.
     */
    private String pendingQuery = null;

    /**
     * The last response code.
     */
    protected int responseCode = 0;

    /**
     * The last response body.
     */
    protected String responseBody = null;

    private long lastRequestTime = 0;
    private long lastFinishTime = 0;
    private int retryCount = 0;
    private boolean stopped = true;
    private boolean running = false;

//********************************************************************************************************* static methods

    /**
     * Inits the single instance.
     *
     * @param baseUrl the base server's http address
     */
    public static void init(final String baseUrl) {
        if (instance == null) {
            instance = new OnlineManager(baseUrl);
        }
    }
    // ---------------------------------------------------------------------------------------------

    /**
     * Get the single instance.
     *
     * @return the single instance
     */
    public static OnlineManager getInstance() {
        if (instance == null) {
            throw new NullPointerException("Use OnlineManager.init(<url>) before call this method!");
        }
        return instance;
    }

//******************************************************************************************************* main methods

    /**
     * A very basic constructor.
     */
    private OnlineManager(final String baseUrl) {
        this.baseUrl = baseUrl;
        if (this.baseUrl == null || this.baseUrl.length() <= 0) {
            throw new IllegalArgumentException("no URL");
        }

        stopped = false;
        if (!running) {
            final Thread thread = new Thread(this);
            thread.start();
        }
    }

    public boolean queueQuery(final String query) {

        if (state != 0 || query == null || query.length() <= 0) {
            System.err.println("make query error");
            return false;
        }
        System.err.println("make query");

        pendingQuery = query;
        state = 1;

        System.err.println("end make query");
        return true;
    }

    private boolean sendRequest(final String params) {
        // response vals
        responseCode = 0;
        responseBody = null;
        // make request
        final String request = baseUrl + "?" + params;

        System.out.println("Request: " + request);


        System.out.println("Request: " + request);
        HttpConnection httpConn = null;
        InputStream inStream;
//  Open connection
        try {
            httpConn = ((HttpConnection) Connector.open(request));
            inStream = httpConn.openInputStream();
        } catch (Exception e) {
            return true;
        }

        // Read from input stream
        ByteArrayOutputStream st = new ByteArrayOutputStream();
        try {
            int ch;
            while ((ch = inStream.read()) != -1) {
                st.write(ch);
            }
        } catch (Exception e) {
            return true;
        }

        // Clean up
        try {
            inStream.close();
            httpConn.close();
        } catch (Exception e) {
        }

        // Parse the response code
        if (st.size() > 0) {
            try {
                final String data = new String(st.toByteArray(), "UTF-8");

                String status = extractTag("CODE", data);
                if (status != null) {
                    responseCode = Integer.parseInt(status);
                    responseBody = data;
                } else {
                    responseCode = -1;
                    responseBody = null;
                }
                System.out.println("Answer:  " + data);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    //******************************************************************************************************* main methods
    public void run() {
        running = true;
        while (!stopped) {
            final long currMillis = System.currentTimeMillis();
            switch (state) {
                case 1:
                    if (currMillis >= lastRequestTime + 3000) {
                        sendRequest(pendingQuery);

                        // Handle response
                        if (responseCode <= 0) {
                            retryCount++;
                            if (retryCount >= 3) {
                                retryCount = 0;
                                state = 2; // Cancel this transaction
                            }
                        } else {
                            retryCount = 0;
                            state = 2;
                        }

                        lastFinishTime = System.currentTimeMillis();
                        lastRequestTime = System.currentTimeMillis();
                    }
                    break;

                case 2:
                    if (currMillis >= lastFinishTime + 3000) {
                        state = 0; // Transaction complete
                    }
                    break;
            }

            final long remainingTime = 200 - (System.currentTimeMillis() - currMillis);
            if (remainingTime > 0) {
                try {
                    Thread.sleep(remainingTime);
                } catch (Exception ex) {
                    // nothing to do
                }
            }
        }
        running = false;
    }

    public boolean isBusy() {
        return state == 1 ? true : false;
    }

    public boolean isReady() {
        return state == 2 ? true : false;
    }

    public void reset() {
        if (state == 2) {
            state = 0;
        }
    }

    //*******************************************************************

    /**
     * Extracts a value associated with a given tag in the form
     * &lt;<i>tag</i>&gt;<i>value text</i>&lt;/<i>tag</i>&gt;, where <i>tag</i>
     * is the search target.
     *
     * @param tag    the tag
     * @param resStr the text to search
     * @return the tag value or <TT>null</TT> if the tag was not found
     */
    public static String extractTag(final String tag, final String resStr) {
        //-- the target output
        String val = null;

        //-- the open/start tag
        final String startTag = "<" + tag + ">";
        //-- the close/end tag
        final String endTag = "</" + tag + ">";

        //-- determine the start and end locations
        final int start = resStr.indexOf(startTag);
        final int end = resStr.indexOf(endTag);

        //-- if either are invalid, return null
        if ((resStr == null) || ((start == -1) || (end == -1))) {
        } //-- otherwise, extract the value and return it
        else {
            //-- determine the location where the value will begin
            final int valStart = start + startTag.length();

            //-- get the value
            val = resStr.substring(valStart, end);

            //-- system print
            System.out.println("Tag start:("
                    + valStart + ") end:("
                    + end + ") content:("
                    + val + ")"
                    );
        }

        //-- return the extracted value (or 'null')
        return val;
    }

}
