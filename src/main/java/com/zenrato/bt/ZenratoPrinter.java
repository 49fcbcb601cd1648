/*
 * Drives a Bluetooth serial printer that also reports card reads. BTConnection opens an RFCOMM
 * socket and starts two background threads. controlCommand, saveSpool and the bitmap and TTF
 * methods append printer bytes to a shared spool, and printSpool sends it either raw or in a
 * checksummed, byte-stuffed frame when protocol mode was chosen at connect time. RevThread copies
 * received bytes into the circular queueRead, and WriThread drains it, recognises card-data,
 * card-failure and status replies and posts them to the internal handler, which relays them to
 * hosthandle as codes 1 to 5. Clearing the shared socketState flag, on a read error or in
 * closeConnection, ends both threads and makes controlCommand, saveSpool and printSpool return
 * NOT_OPEN_THE_PORT.
 */
package com.zenrato.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.UUID;

/**
 * One instance owns one connection; dataBuff and buffPos form the spool that the public builder
 * methods append to and printSpool drains, while workBuff holds the bytes actually sent.
 */
public class ZenratoPrinter {
	 //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	 // 출력 명령에 대한 결과값
	 //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	 private final static int SUCCESS = 1;			///< 성공
	 /**
	  * TIMEOUT is also what portWrite returns when no socket is open, and what printSpool returns
	  * after sending in protocol mode, where the reply arrives later through the handler.
	  */
	 private final static int TIMEOUT = -1;			///< Timeout
	 private final static int FAIL = -2;			///< 실패
	 private final static int BUFFER_OVERFLOW = -3;	///< 버퍼 오버플로우 
	 private final static int NOT_FOUND_IMAGE_FILE = -4;   ///< 이미지 파일 없음 
	 private final static int DEVICE_NOT_BONDED = -5;   ///< 페어링 되지 않은 디바이스
	 private final static int ALREADY_CONNECTED = -6;   ///< 이미 접속 중
	 private final static int NOT_OPEN_THE_PORT = -7;   ///< 포트가 열려있지 않음
	 private final static int BLUETOOTH_NOT_ENABLE = -8;   ///< 블루투스가 ON 되지 않음
	 private final static int DIFFERENT_IMAGE_SIZE = -9;  ///< 이미지 파일이나 버퍼의 사이즈가 다름

	 //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	 // Field
	 //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	 private static int BUFF_SIZE = 1024*320;
	 /**
	  * Holds spooled printer bytes from index 0 up to buffPos; every append checks that buffPos
	  * stays at or below BUFF_SIZE, 327680 bytes.
	  */
	 private byte dataBuff[] = new byte[BUFF_SIZE];//출력할 버퍼
	 /**
	  * printSpool assembles the outgoing copy here, including the frame header, escapes and
	  * checksum in protocol mode.
	  */
	 private byte workBuff[] = new byte[BUFF_SIZE];
	 private int buffPos = 0;//출력 될 위치
	 /**
	  * Filled by RevThread and drained by WriThread, and cleared by printSpool on the caller's
	  * thread, so its methods are synchronized.
	  */
	 private serialQueue queueRead = new serialQueue();//수신 데이터 큐

     /**
      * Receives what = 1 with the card bytes, 2 for a card failure, 3 for ETX, 4 for EOT and 5 for
      * NACK; set it through setHandle before any card or status data can arrive.
      */
     public Handler hosthandle;

	 ArrayAdapter<String> mArrayAdapter;
	 private static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");//SPP UUID
     private BluetoothAdapter mBluetoothAdapter = null;
	 private BluetoothDevice btDevice;//블루투스 디바이스
	 private BluetoothSocket socket;
	 private OutputStream outputStream;//출력 스트림
	 private InputStream inputStream;//입력 스트림
	 /**
	  * True only between a successful socket.connect and the first read error or closeConnection;
	  * both background threads stop once it turns false.
	  */
	 private boolean socketState;
	 /**
	  * Chosen in BTConnection; selects framed output in printSpool and cardCancel and the status
	  * request sent at connect.
	  */
	 private boolean dataProtocol;
	 private ZenratoCardBuff zenratoCard = new ZenratoCardBuff();
	 /**
	  * Written by WriThread just before it posts MSR_DATA and read by the handler; being static,
	  * it is shared by all instances.
	  */
	 private static byte[] MSRDataBuff;
     /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private static final int MSR_DATA = 16;
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 핸들러 데이터 전송용.
     */
    private Handler handler = new Handler() {
        // The no-argument Handler constructor binds to the Looper of the thread that built this
        // printer, so these relays run on that thread, not on WriThread.
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSR_DATA) {
                // The array returned by zenratoCard.CardBuff for MSRDataBuff becomes the obj of
                // message 1.
                byte[] obj = zenratoCard.CardBuff(MSRDataBuff);
                Message msg1 = Message.obtain(hosthandle, 1, obj);
                hosthandle.sendMessage(msg1);
            }
            else if(msg.what == MSR_FAIL) {
                Message msg1 = Message.obtain(hosthandle, 2);
                hosthandle.sendMessage(msg1);
            }
            else if(msg.what == ETX) {
                Message msg1 = Message.obtain(hosthandle, 3);
                hosthandle.sendMessage(msg1);
            }
            else if(msg.what == EOT) {
                Message msg1 = Message.obtain(hosthandle, 4);
                hosthandle.sendMessage(msg1);
            }
            else if(msg.what == NACK) {
                Message msg1 = Message.obtain(hosthandle, 5);
                hosthandle.sendMessage(msg1);
            }
        }
    };

	/**
	 * 소켓으로 데이터를 전송하는 메소드. 10000 바이트 단위로 나누어 전송한다.
	 */
	private int portWrite(byte[] buff, int nToWrite) {
		// Example: nToWrite = 25000 gives quotient 2 and remainder 5000, so the writes start at
		// offsets 0, 10000 and 20000 with lengths 10000, 10000 and 5000.
		int quotient = nToWrite / 10000;
		int remainder = nToWrite % 10000;

		try {
			// With no open socket nothing is written and TIMEOUT is returned; an IOException from
			// any write returns FAIL, possibly after earlier chunks were already sent.
			if (socketState) {
				outputStream = socket.getOutputStream();
				// Exactly 10000 bytes take the single-write branch; a larger multiple of 10000
				// ends with a zero-length write of the remainder.
				if (nToWrite > 10000) {
					for (int i = 0; i < quotient; i++)
						outputStream.write(buff, i * 10000, 10000);
					outputStream.write(buff, quotient * 10000, remainder);
				} else
					outputStream.write(buff, 0, nToWrite);
				outputStream.flush();
				return SUCCESS;
			}
		} catch (IOException e) {
			return FAIL;
		}
		return TIMEOUT;
	}

    /**
     * Circular byte queue: putByte advances qHead, getByte advances qTail, and one slot always
     * stays empty so that qHead == qTail means empty, giving a capacity of BUFF_SIZE - 1 bytes.
     */
    class serialQueue
	{
		private int qHead = 0;
		private int qTail = 0;
		private byte[] qBuff = new byte[BUFF_SIZE];
		
		/**
		 * Returns false and leaves pb untouched when the queue is empty.
		 */
		public synchronized boolean getByte(byte[] pb)
		{
			boolean ret = false;
			if(getQueueSize() != 0 ) {
				pb[0] = qBuff[qTail++];
				qTail %= BUFF_SIZE;
				ret = true;
			}	   		
			return ret;
		}
		public synchronized int getQueueSize()
		{
			// Adding BUFF_SIZE keeps the difference non-negative after qHead wraps; e.g. qHead 5
			// and qTail 327678 give (5 - 327678 + 327680) % 327680 = 7.
			return (qHead-qTail+BUFF_SIZE) % BUFF_SIZE; 		
		}
		public synchronized boolean putByte(byte b)
		{
			boolean ret = true;
			// A full queue rejects the byte and returns false without overwriting unread data.
			if(getQueueSize() == BUFF_SIZE-1){
				ret =false;			
			}else {
				qBuff[qHead++] = b;
				qHead %= BUFF_SIZE;
			}
			return ret;
		}
		public synchronized void queueClear()
		{
			qTail = qHead = 0;
			zeroBytes(qBuff, BUFF_SIZE);
		}
		public synchronized boolean skipByte(int n)
		{
			boolean ret =true;
			// Refuses to skip past the data present, leaving qTail unchanged and returning false.
			if (getQueueSize() < n) {
				ret = false;
			}
			else {
				qTail += n;
				qTail %= BUFF_SIZE;
			}
			return ret;
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	class RevThread extends Thread{
		/**
		 * Polls portReadThread every 100 ms until socketState is false; on exit, normal or
		 * interrupted, it clears socketState and closes the socket, which also stops WriThread.
		 */
		public void run() {
			try{
				while(true) {
					portReadThread();
					Thread.sleep(100);
					if (!socketState)
						break;
				}
			} catch (InterruptedException e) {
				// Restores the interrupt flag before the finally block closes the connection.
				Thread.currentThread().interrupt();
        	} finally {
        	    try {
            		socketState = false;
            		if (socket != null)
            			socket.close();				
        		} catch (IOException e) {
        			e.printStackTrace();
        		}				
        	}
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private int portReadThread() {
		int revCnt;
		
		if(socketState){
			try {
				inputStream = socket.getInputStream();
				while(true){
					// read() blocks until a byte arrives, so this loop normally stays here until
					// the stream ends, the queue fills or the socket fails.
					revCnt = inputStream.read();
					// 스트림 종료 또는 큐가 가득 차면 중단
					if(revCnt == -1 || BUFF_SIZE - queueRead.getQueueSize() <= 1)
						break;
					// The full-queue check above runs first, so putByte never has to reject a byte
					// here.
					queueRead.putByte((byte)revCnt);
				}

				return 1;
			} catch (IOException e) {
				// A read failure marks the connection closed, which ends both polling threads
				// after their next pause.
				socketState = false;
			}
		}
		return 1;
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	class WriThread extends Thread{
		/**
		 * Receives the parsed messages; BTConnection passes the internal handler.
		 */
		Handler handler;
		WriThread(Handler h) {
			handler = h;
		}
        public void run() {
            // Same polling shape as RevThread, but it runs portWriteThread to parse what RevThread
            // queued.
            try{
				while(true) {
					portWriteThread();
					Thread.sleep(100);
					if (!socketState)
						break;
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
        	} finally {
        	    try {
            		socketState = false;
            		if (socket != null)
            			socket.close();				
        		} catch (IOException e) {
        			e.printStackTrace();
        		}				
        	}
        }
    }
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private int portWriteThread() {
		// One-byte holder because getByte returns the byte through its array argument.
		byte ucTmp[] = new byte[1];
		
		if(socketState) {
			try {
				// Bytes are consumed one at a time; any byte that does not start a recognised
				// message is dropped.
				while(queueRead.getByte(ucTmp)) {
					if(ucTmp[0] == 0x02) {
						int index = 0;
						// The 500 ms pause lets RevThread queue the rest of the message before its
						// size is measured.
						Thread.sleep(500);
						//Start Message					
						int qSize= queueRead.getQueueSize() + 1;
						MSRDataBuff = new byte[Math.max(qSize, 2)];
						MSRDataBuff[index++] = ucTmp[0];
						queueRead.getByte(ucTmp);
						// Only these five second bytes are treated as card data; for any other,
						// the start byte and that byte are discarded.
						if (ucTmp[0] == 0x43 || ucTmp[0] == 0x44 || ucTmp[0] == 0x45 || ucTmp[0] == 0x46 || ucTmp[0] == 0x47) {
							MSRDataBuff[index++] = ucTmp[0];
							// Copies until ETX, which is stored too, and passes its index as arg1;
							// e.g. start byte, type byte, three data bytes and ETX give arg1 = 5.
							// Without an ETX nothing is posted.
							for (int i = 2; i < qSize; i++) {
								queueRead.getByte(ucTmp);
								if (ucTmp[0] == ETX) {
									MSRDataBuff[i] = ucTmp[0];
									Message msg = Message.obtain(handler, MSR_DATA, i, 0);
									handler.sendMessage(msg);
									break;
								} else
									MSRDataBuff[i] = ucTmp[0];
							}
						}
					} else if(ucTmp[0] == 0x1b) {
						// A failure is reported only for the exact sequence 0x1b, MSR_FAIL, 0x31;
						// a mismatch drops the bytes read so far.
						queueRead.getByte(ucTmp);
						if (ucTmp[0] == MSR_FAIL) {
							queueRead.getByte(ucTmp);
							if (ucTmp[0] == 0x31) {
								Message msg = Message.obtain(handler, MSR_FAIL);
								handler.sendMessage(msg);
							}
						}
					} else if (ucTmp[0] == FRAME_START) {
						// Same 500 ms wait as above before the frame type byte is read.
						Thread.sleep(500);
						queueRead.getByte(ucTmp);
						if(ucTmp[0] == DATA) {
							// Skips five bytes, the count of the '1' and four length digits that
							// printSpool writes after DATA in its own frames; if fewer are queued,
							// nothing is skipped.
							queueRead.skipByte(5);
							int qSize= queueRead.getQueueSize();
							// Sized to what is queued; if ETX never appears the loop fills the
							// array and posts nothing. This path puts no ETX index in arg1.
							MSRDataBuff = new byte[qSize];
							for(int i =0; i < MSRDataBuff.length; i++)
							{
								queueRead.getByte(ucTmp);
								if(ucTmp[0] == ETX)
								{
									MSRDataBuff[i] = ucTmp[0];
									Message msg = Message.obtain(handler, MSR_DATA);
									handler.sendMessage(msg);
									break;
								}
								else
									MSRDataBuff[i] = ucTmp[0];
							}
						}
						else if(ucTmp[0] == NACK) {
							// NACK, EOT and ETX replies are forwarded with the reply byte itself
							// as the message code, which the handler maps to 5, 4 and 3.
							Message msg = Message.obtain(handler, NACK, 0, 0, 0);
							handler.sendMessage(msg);
						}
						else if(ucTmp[0] == EOT) {
							Message msg = Message.obtain(handler, EOT, 0, 0, 0);
							handler.sendMessage(msg);
						}
						else if(ucTmp[0] == ETX) {
							Message msg = Message.obtain(handler, ETX, 0, 0, 0);
							handler.sendMessage(msg);
						}
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			queueRead.getByte(ucTmp);
		}
		return 1;		
	}

	/**
	 * 카드 요청 후 카드 동작을 취소시키는 명령어.
	 * Non-protocol 에서는 EOT, Protocol에서는 EOT를 담은 DATA 프레임으로 구성.
	 */

	public void cardCancel() {
		// The frame is 0x00, FRAME_START, DATA, '1', length "0001", the data byte EOT, checksum
		// bytes EOT and 0x00, and FRAME_END: the same layout printSpool builds for a one-byte
		// spool holding EOT, whose even-index XOR is EOT and odd-index XOR is 0.
		if (dataProtocol) {
		   byte[] CHAR_CANCEL_F = new byte[12];

			CHAR_CANCEL_F[1] = FRAME_START;
			CHAR_CANCEL_F[2] = DATA;
			CHAR_CANCEL_F[3] = '1';
			CHAR_CANCEL_F[4] = '0';
			CHAR_CANCEL_F[5] = '0';
			CHAR_CANCEL_F[6] = '0';
			CHAR_CANCEL_F[7] = '1';
			CHAR_CANCEL_F[8] = EOT;
			CHAR_CANCEL_F[9] = EOT;
			CHAR_CANCEL_F[11] = FRAME_END;

			// The result of portWrite is not reported; with no open socket nothing is sent.
			portWrite(CHAR_CANCEL_F, CHAR_CANCEL_F.length);
		}
		else {
			byte[] CARD_CANCEL = new byte[]{EOT};
			portWrite(CARD_CANCEL, CARD_CANCEL.length);
		}
	}

	/**
	 * 출력 데이터를 전달하는 메소드.
	 * @param cmds 출력 되어야 하는 데이터가 담긴 버퍼.
	 * @param dataLength 출력 버퍼에 담긴 데이터 중, 상위 어플리케이션에서 전달받을 데이터의 길이.
	 * @return 출력 버퍼에 누적된 데이터의 길이, 또는 오류 코드를 반환한다.
	 */
	 public int controlCommand(byte cmds[], int dataLength)
	 {
		 int ret;
		 if(!socketState)
			 ret = NOT_OPEN_THE_PORT;
		 else {
			 // Exactly filling the buffer is allowed; e.g. buffPos 100 plus 20 bytes returns 120.
			 if (buffPos + dataLength > BUFF_SIZE) // BUFFER를 넘었다면
				 ret = BUFFER_OVERFLOW;
			 else // 그렇지 않다면 추가입력
			 {
				 System.arraycopy(cmds, 0, dataBuff, buffPos, dataLength);
				 buffPos += dataLength;

				 ret = buffPos;
			 }
		 }

		 return ret;
	 }


	/**
	 * 출력 버퍼에 데이터를 저장하는 메소드.
	 *
	 * @param language 문자열을 변환할 문자셋 이름.
	 * @param data 출력할 문자열.
	 * @param fontValue GS ! 명령으로 설정할 폰트 값.
	 * @param emphasis 출력할 문자열의 Emphasis 모드 (true일경우 ON)
	 */
	 public int saveSpool(String language, String data, int fontValue, boolean emphasis)
	 {
		 int ret;
		 
		 if(!socketState)
			 ret = NOT_OPEN_THE_PORT;
		 else {
			 try {
				 // Encoding happens before any byte is written, so an unknown charset returns FAIL
				 // with the spool unchanged.
				 byte tmp[] = data.getBytes(language);
				 int strSize = tmp.length;
				 // Six command bytes precede the text: 0x1d 0x21 with fontValue, then 0x1b 0x45
				 // with 1 or 0 for emphasis; text encoding to 3 bytes therefore adds 9 to buffPos.
				 if (buffPos + 6 + strSize > BUFF_SIZE)
					 return BUFFER_OVERFLOW;
				 dataBuff[buffPos++] = 0x1d;
				 dataBuff[buffPos++] = 0x21;
				 // Only the low 8 bits of fontValue are stored.
				 dataBuff[buffPos++] = (byte) fontValue;
				 dataBuff[buffPos++] = 0x1b;
				 dataBuff[buffPos++] = 0x45;
				 if (emphasis)
					 dataBuff[buffPos++] = 0x01;
				 else
					 dataBuff[buffPos++] = 0x00;
				 System.arraycopy(tmp, 0, dataBuff, buffPos, strSize);
				 buffPos += strSize;

			 } catch (UnsupportedEncodingException e) {
				 return FAIL;
			 }
			 ret = buffPos;
		 }

		 return ret;
	 }

	/**
	 * 저장한 인쇄물을 출력하는 메소드.
	 *
	 * @param deleteSpool spool의 내용을 출력한 후 지울지에 대한 옵션을 결정하는 파라미터.
	 * @return 처리 결과 코드
	 */
	 public int printSpool(boolean deleteSpool)
	 {
		 int ret = 0;
		 int transDataCnt = 0;
		 
		 if(!socketState)
			 ret = NOT_OPEN_THE_PORT;
		 else {
			 // Frame layout: 0x00, FRAME_START, DATA, '1', four ASCII length digits, escaped spool
			 // bytes, two escaped checksum bytes, FRAME_END.
			 if (dataProtocol) {
				 byte checkSum[] = new byte[2];

				 // checkSum[0] XORs the bytes at even indexes and checkSum[1] those at odd
				 // indexes, over the unescaped spool; e.g. 0x10, 0x20, 0x30 give 0x20 and 0x20.
				 for (int cnt = 0; cnt < buffPos; cnt++) {
					 if ((cnt & 1) == 1)
						 checkSum[1] ^= dataBuff[cnt];
					 else
						 checkSum[0] ^= dataBuff[cnt];
				 }

				 workBuff[transDataCnt++] = 0x00;
				 workBuff[transDataCnt++] = FRAME_START;
				 workBuff[transDataCnt++] = DATA;
				 workBuff[transDataCnt++] = '1';

				 String dataLength;
				 // The length is the unescaped spool size in zero-padded decimal; buffPos 75
				 // becomes "0075".
				 dataLength = String.format("%04d", buffPos);
				 byte[] lengthDigits = dataLength.getBytes();
				 workBuff[transDataCnt++] = lengthDigits[0];
				 workBuff[transDataCnt++] = lengthDigits[1];
				 workBuff[transDataCnt++] = lengthDigits[2];
				 workBuff[transDataCnt++] = lengthDigits[3];

				 int cnt;
				 // A FRAME_START, FRAME_END or 0x7D byte becomes 0x7D followed by the byte XOR
				 // 0x20, e.g. 0xC0 becomes 0x7D 0xE0. transDataCnt grows by one per escape so cnt
				 // + transDataCnt is the next slot; after the 8-byte header, spool 0x41 0xC0 0x42
				 // fills slots 8 to 11.
				 for (cnt = 0; cnt < buffPos; cnt++) {
					 if ((dataBuff[cnt] == FRAME_START) ||
							 (dataBuff[cnt] == FRAME_END) ||
							 (dataBuff[cnt] == 0x7D)) {
						 workBuff[cnt + transDataCnt] = 0x7D;
						 transDataCnt++;
						 workBuff[cnt + transDataCnt] = (byte) (dataBuff[cnt] ^ 0x20);
					 } else
						 workBuff[cnt + transDataCnt] = dataBuff[cnt];
				 }
				 // Adds the number of spool bytes read; transDataCnt already holds the header and
				 // the escapes, so the example gives 9 + 3 = 12.
				 transDataCnt += cnt;

				 // Checksum bytes are escaped the same way, so no bare FRAME_START or FRAME_END
				 // appears between the frame markers.
				 for (cnt = 0; cnt < 2; cnt++) {
					 if ((checkSum[cnt] == FRAME_START) ||
							 (checkSum[cnt] == FRAME_END) ||
							 (checkSum[cnt] == 0x7D)) {
						 workBuff[cnt + transDataCnt] = 0x7D;
						 transDataCnt++;
						 workBuff[cnt + transDataCnt] = (byte) (checkSum[cnt] ^ 0x20);
					 } else
						 workBuff[cnt + transDataCnt] = checkSum[cnt];
				 }
				 transDataCnt += cnt;

				 workBuff[transDataCnt++] = FRAME_END;

				 // Old received bytes are discarded before sending, so the next reply parsed by
				 // WriThread follows this print.
				 queueRead.queueClear();
				 portWrite(workBuff, transDataCnt);

				 if (deleteSpool) {
					 // With deleteSpool false the same spool stays in place and can be printed
					 // again.
					 zeroBytes(dataBuff, transDataCnt);
					 buffPos = 0;
				 }
				 // Protocol mode reports TIMEOUT whatever portWrite returned; the printer's reply
				 // arrives later as a handler message.
				 ret = TIMEOUT;
			 }
			 //non-protocol mode
			 else {
				 int cnt;
				 for (cnt = 0; cnt < buffPos; cnt++)
					 workBuff[cnt + transDataCnt] = dataBuff[cnt];
				 transDataCnt += cnt;

				 queueRead.queueClear();
				 // Non-protocol mode sends the spool bytes unchanged and returns portWrite's
				 // result.
				 ret = portWrite(workBuff, transDataCnt);

				 if (deleteSpool) {
					 zeroBytes(dataBuff, transDataCnt);
					 buffPos = 0;
				 }
			 }
		 }
		 return ret;
	 }

    /**
     * 버퍼초기화 메소드
     */
    public void clearSpool() {
        // Unlike controlCommand and saveSpool, this works whether or not the port is open.
        buffPos = 0;
        zeroBytes(dataBuff, BUFF_SIZE);
    }

    /**zeroBytes(byte[], int) 메소드.
    *
    * @param zerobuff
    * @param len
    */
    public void zeroBytes(byte[] zerobuff, int len)
    {
        // Zeroes every element of the array.
        Arrays.fill(zerobuff, (byte) 0x00);
   }

    /**
     *  전송도중 문자열을 분리해주는 알고리즘
     *  @param input CardBuff()로 넘어온 Buff
     *  @param output 카드데이터 버퍼
     *  @return 카드데이터의 길이, 또는 FAIL
     */
    public int extractCardData(byte[] input , byte[] output) {
        int msrLength = input.length;
        byte[] tmp;
        int counter = 0;
        int sLength = 0;

        int ret;
        // Parsing starts at index 5; bytes 0 to 4 are never examined.
        int k = 5;
        tmp = new byte[msrLength];

        while (k < msrLength) {
            // 0x1c separator bytes are dropped, so the result is the separated pieces joined
            // together.
            if (input[k] == 0x1c) {
                k = k + 1;
            }
            else if (input[k] == ETX) {
                sLength = counter;
                break;
            }
            else {
                tmp[counter] = input[k];
                counter = counter + 1;
                k = k + 1;
            }
        }

        byte[] field = new byte[sLength];

        for (k = 0; k < sLength; k++) {
            field[k] = tmp[k];
        }

        ret = sLength;

        // Only lengths 37, 76, 104, 113, 141, 180 and 217 are copied to output, which must hold
        // that many bytes; e.g. 20 data bytes, 0x1c, 17 data bytes and ETX give 37. Any other
        // length returns FAIL and leaves output untouched.
        if(sLength == 76) {
            for(k = 0; k < field.length; k++) {
                output[k] = field[k];
            }
        }
        else if(sLength == 37) {
            for(k = 0; k < field.length; k++) {
                output[k] = field[k];
            }
        }
        else if(sLength == 104) {
            for(k = 0; k < field.length; k++) {
                output[k] = field[k];
            }
        }
        else if(sLength == 113) {
            for(k = 0; k < field.length; k++) {
                output[k] = field[k];
            }
        }
        else if(sLength == 180) {
            for(k = 0; k < field.length; k++) {
                output[k] = field[k];
            }
        }
        else if(sLength == 141) {
            for(k =0; k <field.length; k++) {
                output[k] = field[k];
            }
        }
        else if(sLength == 217) {
            for(k =0; k <field.length; k++) {
                output[k] = field[k];
            }
        }
        else {
            ret = FAIL;
        }

        return ret;
    }

    // 핸들러를 지정해주는 함수
    public void setHandle(Handler h) {
        hosthandle = h;
    }

	 private final static byte STATUS_REQUEST = 0x51;
	 /**
	  * Frame markers are used both in outgoing frames and when WriThread parses replies; inside a
	  * frame body they are escaped with 0x7D.
	  */
	 private final static byte FRAME_START = (byte) 0xc0;
	 private final static byte FRAME_END = (byte) 0xc1;
	 private final static byte DATA = 0x44;
	 private final static byte MSR_FAIL = 0x4d;
	 private final static byte NACK = 0x15;
	 private final static byte EOT = 0x04;
	 final static byte ETX = 0x03;

    /**
     * 블루투스 접속
     */
	 public int BTConnection(String strDevice, boolean protocol) {
		 int ret;
		 // dataProtocol is updated even when the call returns ALREADY_CONNECTED.
		 dataProtocol = protocol;
		 if (socketState)
			 ret = ALREADY_CONNECTED;
		 else {
         	mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			 // A device without a Bluetooth adapter is reported as TIMEOUT.
			 if (mBluetoothAdapter == null)
				 ret = TIMEOUT;
			 else
			 {
				 if (!mBluetoothAdapter.isEnabled())
					 ret = BLUETOOTH_NOT_ENABLE;
				 else {
					 // getRemoteDevice throws IllegalArgumentException for a malformed address
					 // instead of returning a code.
					 btDevice = mBluetoothAdapter.getRemoteDevice(strDevice);
					 if (btDevice.getBondState() != BluetoothDevice.BOND_BONDED)
						 ret = DEVICE_NOT_BONDED;
					 else {
						 try {
							 // A failed connect leaves socketState false and closes the socket;
							 // the code below then returns FAIL.
							 socket = btDevice.createRfcommSocketToServiceRecord(UUID_SPP);
							 socket.connect();
							 socketState = true;
						 } catch (IOException e) {
							 try {
								 if (socket != null)
									 socket.close();
							 } catch (IOException e1) {
								 e1.printStackTrace();
							 }
						 }

						 // Both threads start even after a failed connect; they then exit after
						 // their first 100 ms pause because socketState is false.
						 RevThread revTh = new RevThread();
						 revTh.start();

						 WriThread wriTh = new WriThread(handler);
						 wriTh.start();

						 // protocol mode
						 if (dataProtocol) {
							 if (socketState) {
								 socketState = true;
								 // The status request is 0x00, FRAME_START, STATUS_REQUEST,
								 // FRAME_END, sent without escaping or checksum; its reply is not
								 // awaited here.
								 byte[] STATUS_REQUESTFrame = new byte[4];

								 STATUS_REQUESTFrame[1] = FRAME_START;
								 STATUS_REQUESTFrame[2] = STATUS_REQUEST;
								 STATUS_REQUESTFrame[3] = FRAME_END;

								 ret = FAIL;

								 // The loop body breaks on its first pass, so the frame is sent
								 // once and ret becomes SUCCESS without checking portWrite's
								 // result.
								 for (int cnt = 0; cnt < 4; cnt++) {
									 portWrite(STATUS_REQUESTFrame, STATUS_REQUESTFrame.length);
									 ret = SUCCESS;
									 break;
								 }

								 if (ret == FAIL) {
									 closeConnection();
									 ret = FAIL;
								 }
							 } else {
								 closeConnection();
								 ret = FAIL;
							 }
						 } else {

							 if (!socketState) {
								 closeConnection();
								 ret = FAIL;
							 } else
								 ret = SUCCESS;
						 }

					 }
				 }
			 }
		 }

		 return ret;
	 }

	/**
	 * 블루투스 접속 해제.
	 */

	 public int closeConnection() {
		 int ret = SUCCESS;

		 // Clearing socketState first stops RevThread and WriThread at their next check; when not
		 // connected the method returns SUCCESS without touching the socket.
		 if (socketState) {
			 socketState = false;

			 if (socket == null)
				 ret = FAIL;
			 else {
				 // FAIL is returned only when both close attempts throw; a single failure still
				 // counts as success.
				 boolean firstCloseFailed = false;
				 try {
					 socket.close();
				 } catch (IOException e) {
					 System.err.println(e);
					 firstCloseFailed = true;
				 } finally {
					 try {
						 socket.close();
					 } catch (IOException e) {
						 e.printStackTrace();
						 // 두 번 모두 닫기에 실패한 경우
						 if (firstCloseFailed)
							 ret = FAIL;
					 }
				 }
			 }
		 }
		 return ret;
	 }

	 /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/*
	  Bit map file format 
	  1) Image Width(w) * Image Height(h) = printable size
	  2) printable size / 32 = column width
	  3) if ((width % 32) > 0 ) -> column = column + 1;
	  4) bit map size = column * 4(byte) * height          
	 */
	 public int printBitmap(String bmpPath) throws IOException {	
         // Spool appends in this method ignore controlCommand's result, so a closed port or full
         // spool still yields SUCCESS, and ESC_L stays in the spool even when the file is missing.
         int v;
	     byte ESC_L[] = new byte[2];
         ESC_L[0] = 0x1b;
         ESC_L[1] = 0x4c;
		controlCommand(ESC_L, ESC_L.length);
		byte ff[] = new byte[2];
		ff[0] = 0x1b;
		ff[1] = 0x0c;
		
		byte CAN[] = new byte[1];
		CAN[0] = 0x18;
		
		File file = new File(bmpPath);
		if(file.exists()){
	
			// BitmapFactory decodes the file only for width and height; the pixel bits are read
			// raw from the file below.
			Bitmap originalImg = BitmapFactory.decodeFile(bmpPath);
			int width = originalImg.getWidth();
			int height = originalImg.getHeight();
			// Rows are padded to whole 32-bit words, as BMP rows are stored; e.g. width 100 gives
			// column 4 and byteperline 16.
			int column = width/32 + (width%32 == 0 ? 0 : 1); // handling residue of width/32   
			int byteperline= column * 4;      // 1column = 4byte (32bit) 
			int x, y;

			DataInputStream dis;
			dis = new DataInputStream(new FileInputStream(file));	
			int imgsize = byteperline * height ;	
			byte bmpbuff[] = new byte[imgsize];  // buffer for bmp format original data
			byte bmpdata[] = new byte[imgsize];  // buffer for image data

			//initialize buffers to zero
			zeroBytes(bmpbuff, bmpbuff.length);
			zeroBytes(bmpdata, bmpdata.length);

			// In a BMP with a 14-byte file header, a 40-byte info header and two colour-table
			// entries, offset 58 is the second entry and pixel data starts at 62.
			dis.skipBytes(58);                   // i want only data area.

			boolean bmpBlack = false;            // black & white flag
			byte bwData[] = new byte[3];

			//It checks whether it is black and white
			for(x=0; x < 3; x++){
				bwData[x] = (byte) dis.read();
				if(bwData[0]==(byte) 0xff && bwData[1]==(byte) 0xff && bwData[2]==(byte) 0xff)
					bmpBlack = true;
				else
					bmpBlack = false;
			}
			// Skips the fourth, reserved byte of the table entry.
			dis.skipBytes(1);

			// if bmpBlack ==true,  reverse image data
			for(x=0; x < imgsize; x++){
				if(bmpBlack){
					// Reading past the end returns -1, which stores 0 here and 0xff in the
					// uninverted branch.
					bmpbuff[x] = (byte) ~dis.read();			
				} else				
					bmpbuff[x] = (byte) dis.read();
			}
			dis.close();

			//	re-array image data 
			if(width % 32 ==0){
			int v1 = 0;
				for(y=0; y < height ;y++){
			    	for(x=0; x < byteperline ;x++){
	    				bmpdata[v1++] = bmpbuff[imgsize-(y+1)*byteperline + x];	
			    	}
		    	}
			}
			else{
			     v = 0;
			     for(y=0; y < height ;y++){
				     for(x=0; x < byteperline;x++){
					// For width 100, bytes 0 to 11 of a row are copied, byte 12 is masked with
					// 0xff << 4 to keep its 4 leftmost pixels, and bytes 13 to 15 become 0 because
					// a byte shifted left by 8 casts to 0.
					if (x < width/8 )
					    bmpdata[v++] = bmpbuff[imgsize-(y+1)*byteperline + x];	
					else if(x == width/8 )	
        					bmpdata[v++] = (byte)(bmpbuff[imgsize-(y+1)*byteperline + x] & (0xff << (8-width%8)));
					else 
						bmpdata[v++] = (byte)(bmpbuff[imgsize-(y+1)*byteperline + x] << 8);
				    }
		    		}
			}

			// if height < 256
			if(height < 256){		

				// Window Range setting		
			    byte esc_w[] = new byte[10];								
			    // Bytes 2 to 5 and 9 of the window command stay zero; byte 8 carries the row
			    // count, here the whole height.
			    esc_w[0] = 0x1b;
			    esc_w[1] = 0x57;
			    esc_w[6] = 0x64;
			    esc_w[7] = 0x03;
			    esc_w[8] = (byte)height;		
			    controlCommand(esc_w, esc_w.length);
				
				//BitMap Data download
				byte Esc_X_4[] = {0x1b, 0x58, 0x34, (byte) byteperline, (byte)height};	
				// byteperline and the row count are each sent as one byte, so only their low 8
				// bits reach the printer.
				controlCommand(Esc_X_4, Esc_X_4.length);
		
				controlCommand(bmpdata, bmpdata.length);		
			}
			else{		

				// Window Range setting		
				byte esc_w[] = new byte[10];								
				esc_w[0] = 0x1b;
				esc_w[1] = 0x57;
				esc_w[6] = 0x64;
				esc_w[7] = 0x03;
				esc_w[8] = (byte)0xff;			
				controlCommand(esc_w, esc_w.length);

				// A chunk is 255 rows of column * 4 bytes, i.e. column * 1020; width 100 gives 4 *
				// 1020 = 4080.
				int img_size_once = (width/32+1)*1020;
				if(width % 32 ==0)
					img_size_once = width/32*1020;	
				int repeat =0;

				// Example: height 600 sends 600 / 255 = 2 full chunks, each preceded by CAN and
				// followed by ff, then a last download of 600 - 510 = 90 rows.
				for(repeat=0; repeat < height/255 ;repeat++){
					//CANCEL
					controlCommand(CAN, CAN.length);

					byte []img_tmp = new byte[img_size_once];
					System.arraycopy(bmpdata,repeat*img_size_once,img_tmp,0,img_size_once);
					//BitMap Data download	
					byte Esc_X_4[] = {0x1b, 0x58, 0x34, (byte) byteperline, (byte) 0xff};
					controlCommand(Esc_X_4, Esc_X_4.length);
					controlCommand(img_tmp,img_tmp.length);
					controlCommand(ff, ff.length);
				}

				//CANCEL
				controlCommand(CAN, CAN.length);

				//BitMap Data download
				byte Esc_X_4[] = {0x1b, 0x58, 0x34, (byte) byteperline, (byte)(height - repeat*255)};	
				controlCommand(Esc_X_4, Esc_X_4.length);
				// The last piece holds the remaining bytes, byteperline times the leftover rows.
				byte []img_tmp = new byte[imgsize-img_size_once*(repeat)];
				System.arraycopy(bmpdata,repeat*img_size_once,img_tmp,0,imgsize-img_size_once*repeat);
				controlCommand(img_tmp,img_tmp.length);
			}
			return SUCCESS;
		}
		else 
			return NOT_FOUND_IMAGE_FILE;
	}	
	 /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/*
	  Bit map file format 
	  1) Image Width(w) * Image Height(h) = printable size
	  2) printable size / 32 = column width
	  3) if ((width % 32) > 0 ) -> column = column + 1;
	  4) bit map size = column * 4(byte) * height          
	 */	
	 public int printBitmap(byte bmpfile[], int bmpLenth) {		
		byte ESC_L[] = new byte[2];
		ESC_L[0] = 0x1b;
		ESC_L[1] = 0x4c;
		// ESC_L is appended first, so it stays in the spool even when the size check below fails.
		controlCommand(ESC_L, ESC_L.length);

		int image_size, width, height;
		int v;
		
		// BMP header fields are little-endian 32-bit values, the file size at offset 2, width at
		// 18 and height at 22, so the highest byte comes from the highest offset.
		int imgSize_1 = bmpfile[ 5];
		int imgSize_2 = bmpfile[ 4];
		int imgSize_3 = bmpfile[ 3];
		int imgSize_4 = bmpfile[ 2];
		
		// Java bytes are signed; adding 256 turns e.g. 0xF0, read as -16, into 240 before
		// shifting.
		if(imgSize_1 < 0)
			imgSize_1 = 256 + imgSize_1;
		if (imgSize_2 < 0)	
			imgSize_2 = 256 + imgSize_2;
		if (imgSize_3 < 0)    
			imgSize_3 = 256 + imgSize_3;
		if (imgSize_4 < 0)
			imgSize_4 = 256 + imgSize_4;

		image_size = (imgSize_1<<24) | (imgSize_2<<16) | (imgSize_3<<8) | (imgSize_4);
		
		// The size in the header must equal bmpLenth exactly; e.g. bytes 0x3E 0x0C 0x00 0x00 at
		// offsets 2 to 5 require 3134.
		if (image_size != bmpLenth)
			return DIFFERENT_IMAGE_SIZE;

		int width_1 = bmpfile[ 21];
		int width_2 = bmpfile[ 20];	
		int width_3 = bmpfile[ 19];	
		int width_4 = bmpfile[ 18];	
		
		if(width_1 < 0)
			width_1 = 256 + width_1;
		if (width_2 < 0)	
			width_2 = 256 + width_2;
		if (width_3 < 0)    
			width_3 = 256 + width_3;
		if (width_4 < 0)
			width_4 = 256 + width_4;

		// Width bytes 0x80 0x01 0x00 0x00 at offsets 18 to 21 give 0x0180 = 384, so column is 12
		// and byteperline 48.
		width = (width_1<<24) | (width_2<<16) | (width_3<<8) | (width_4);
		
		int height_1 = bmpfile[ 25];
		int height_2 = bmpfile[ 24];	
		int height_3 = bmpfile[ 23];	
		int height_4 = bmpfile[ 22];
		
		if(height_1 < 0)
			height_1 = 256 + height_1;
		if (height_2 < 0)	
			height_2 = 256 + height_2;
		if (height_3 < 0)    
			height_3 = 256 + height_3;
		if (height_4 < 0)
			height_4 = 256 + height_4;

		height = (height_1<<24) | (height_2<<16) | (height_3<<8) | (height_4);

		int x, y;
		int column = width/32 + (width%32 == 0 ? 0 : 1); // handling residue of width/32   
		int byteperline= column * 4;      // 1column = 4byte (32bit) 


		int imgsize = byteperline * height ;	
		byte bmpdata[] = new byte[imgsize];  // buffer for image data
		zeroBytes(bmpdata, imgsize);
		byte bmpbuff[] = new byte[imgsize];  // buffer for bmp format original data
		zeroBytes(bmpbuff, imgsize);
		boolean bmpBlack = false;            // black & white flag
		byte bwData[] = new byte[3];

		for(x=0; x < 3; x++){
			// Same colour-table test as in the file version, read from offsets 58 to 60; pixel
			// data is taken from offset 62.
			bwData[x] = bmpfile[x+58];
			if(bwData[0]==(byte) 0xff && bwData[1]==(byte) 0xff && bwData[2]==(byte) 0xff)
				bmpBlack = true;
			else
				bmpBlack = false;

		}

		// if bmpBlack ==true,  reverse image data
		for(x=0; x < imgsize; x++){
			if(bmpBlack){
				bmpbuff[x] = (byte)~bmpfile[x+62];
			} else	
				bmpbuff[x] = bmpfile[x+62];
		}

		// re-array image data 
		if(width % 32 ==0){
			// Rows are reversed and a partial trailing byte masked exactly as in the file version.
			int v1 = 0;
			for(y=0; y < height ;y++){
				for(x=0; x < byteperline ;x++){
					bmpdata[v1++] = bmpbuff[imgsize-(y+1)*byteperline + x];	
				}
			}
		}
		else{
			v = 0;
			for(y=0; y < height ;y++){
				for(x=0; x < byteperline;x++){
					if (x < width/8 )
						bmpdata[v++] = bmpbuff[imgsize-(y+1)*byteperline + x];	
					else if(x == width/8 )	
						bmpdata[v++] = (byte)(bmpbuff[imgsize-(y+1)*byteperline + x] & (0xff << (8-width%8)));
					else 
						bmpdata[v++] = (byte)(bmpbuff[imgsize-(y+1)*byteperline + x] << 8);
				}
			}
		}
		
		byte ff[] = new byte[2];
		ff[0] = 0x1b;
		ff[1] = 0x0c;

		byte CAN[] = new byte[1];
		CAN[0] = 0x18;
		
		// if height < 256
		if(height < 256){		
			
			byte esc_w[] = new byte[10];								
			esc_w[0] = 0x1b;
			esc_w[1] = 0x57;
			esc_w[6] = 0x64;
			esc_w[7] = 0x03;
			esc_w[8] = (byte)height;				
			controlCommand(esc_w, esc_w.length);

			//BitMap Data download
			byte Esc_X_4[] = {0x1b, 0x58, 0x34, (byte) byteperline, (byte)height};	
			controlCommand(Esc_X_4, Esc_X_4.length);
			controlCommand(bmpdata, bmpdata.length);		
		}
		else{
			// Chunks of 255 rows use column * 1020 bytes each, as in the file version.
			int img_size_once = (width/32+1)*1020;
			if(width % 32 ==0)
				img_size_once = width/32*1020;

			// Window Range setting		
			byte esc_w[] = new byte[10];								
			esc_w[0] = 0x1b;
			esc_w[1] = 0x57;
			esc_w[6] = 0x64;
			esc_w[7] = 0x03;
			esc_w[8] = (byte)0xff;
			controlCommand(esc_w, esc_w.length);

			int repeat =0;
			for(repeat=0; repeat < height/255 ;repeat++){
				//CANCEL
				controlCommand(CAN, CAN.length);

				byte []img_tmp = new byte[img_size_once];
				System.arraycopy(bmpdata,repeat*img_size_once,img_tmp,0,img_size_once);

				//BitMap Data download	
				byte Esc_X_4[] = {0x1b, 0x58, 0x34, (byte) byteperline, (byte) 0xff};
				controlCommand(Esc_X_4, Esc_X_4.length);

				controlCommand(img_tmp, img_tmp.length);
				controlCommand(ff, ff.length);

			}

			//CANCEL
			controlCommand(CAN, CAN.length);

			// Window Range setting		
			esc_w = new byte[10];								
			// Before the last piece the window is set to the leftover row count, e.g. 90 for
			// height 600.
			esc_w[0] = 0x1b;
			esc_w[1] = 0x57;
			esc_w[6] = 0x64;
			esc_w[7] = 0x03;
			esc_w[8] = (byte)(height-repeat*255);							
			controlCommand(esc_w, esc_w.length);

			//BitMap Data download
			byte Esc_X_4[] = {0x1b, 0x58, 0x34, (byte) byteperline, (byte)(height - repeat*255)};	
			controlCommand(Esc_X_4, Esc_X_4.length);

			byte []img_tmp = new byte[imgsize-img_size_once*(repeat)];
			System.arraycopy(bmpdata,repeat*img_size_once,img_tmp,0, imgsize-img_size_once*repeat);
			controlCommand(img_tmp, img_tmp.length);

		}
		// SUCCESS is returned without checking any controlCommand result.
		return SUCCESS;
	}	

	/* ESC_g = {27, 103, 0x55, ixFontSize, iyFontSize};
	   TTF Font Print
	   ixFontSize : horizontal magnification ratio
	   iyFontSize : vertical magnification ratio
	 */
	 public int PrintSpoolForTTF(String str, int ixFontSize, int iyFontSize) {		
		// Output is ESC_g (0x1b 0x67 0x55 plus the low 8 bits of each magnification), the text at
		// two bytes per char, then ESC_g_end, which is 0x00 0x00 0x0A.
		byte ESC_g[] = new byte[5]; 
		byte ESC_g_end[] = new byte[3]; 

		ESC_g[0] = 0x1b;
		ESC_g[1] = 0x67;
		ESC_g[2] = 0x55;
		ESC_g_end[2] = 0x0A;
			
		ESC_g[3] = (byte)ixFontSize;
		ESC_g[4] = (byte)iyFontSize;	
		
		StringBuffer strbuff =  new StringBuffer();
		byte tmp[] = new byte[str.length()*2];
		
		// strbuff holds only the chars up to i, so codePointAt(i) never joins a surrogate with the
		// next char; each UTF-16 unit is written high byte first, e.g. 'A' becomes 0x00 0x41.
		for(int i=0; i< str.length(); i++){
			strbuff.append(str.charAt(i));		
				tmp[(i)*2] = (byte)(strbuff.codePointAt(i) >>> 8);
			tmp[(i)*2 + 1] = (byte)strbuff.codePointAt(i);
		}

		controlCommand(ESC_g, ESC_g.length);
		controlCommand(tmp, tmp.length);
		controlCommand(ESC_g_end, ESC_g_end.length);   
		
        // Returns SUCCESS even if the port is closed or the spool is full.
        return SUCCESS;
    }
}
