package com.zenrato.bt;

import java.util.Arrays;

/**
 * Cuts the card frame that the printer's card reader sent out of the received buffer.
 */
public class ZenratoCardBuff {
    /**
     * @param buff the received card frame, from its STX
     * @return the bytes from the first through the first ETX, or the whole buffer when there is none
     */
    public byte[] CardBuff(byte[] buff) {
        for (int i = 0; i < buff.length; i++) {
            if (buff[i] == ZenratoPrinter.ETX)
                return Arrays.copyOf(buff, i + 1);
        }
        return buff;
    }
}
