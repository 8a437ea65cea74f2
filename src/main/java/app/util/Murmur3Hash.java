/*
 * Hashes a byte range by mixing four-byte little-endian blocks into the seed and folding in one to
 * three trailing bytes, then mixes in the length and scrambles the bits with shifts and
 * multiplies.
 */
package app.util;

import androidx.annotation.NonNull;

public class Murmur3Hash
{

  // 32-bit MurmurHash3 of length bytes of data starting at offset.
  public static int hashBytes(@NonNull byte[] data, int offset, int length, int seed)
  {
    int hash = seed;
    // end is an absolute index, and offset + length must not exceed data.length or the reads
    // throw; for offset 0 and length 7, end is 4, giving one block and then three tail bytes at 4,
    // 5 and 6.
    int end = (length & ~3) + offset;
    for (; offset < end; offset += 4) {
      // The top byte needs no mask because shifting left by 24 drops its sign-extended bits.
      int block = (data[offset] & 0xFF
              | (data[offset + 1] & 0xFF) << 8
              | (data[offset + 2] & 0xFF) << 16
              | data[offset + 3] << 24) * -862048943;
      int mixed = hash ^ (block << 15 | block >>> 17) * 461845907;
      hash = (mixed >>> 19 | mixed << 13) * 5 - 430675100;
    }
    int remainder = length & 3;
    int tail = 0;
    int tailBlock;
    if (remainder != 1)
    {
      if (remainder != 2)
      {
        if (remainder == 3)
        {
          tail = (data[end + 2] & 0xFF) << 16;
          tail |= (data[end + 1] & 0xFF) << 8;
          tailBlock = (data[end] & 0xFF | tail) * -862048943;
          hash ^= (tailBlock >>> 17 | tailBlock << 15) * 461845907;
        }
      }
      else
      {
        tail |= (data[end + 1] & 0xFF) << 8;
        tailBlock = (data[end] & 0xFF | tail) * -862048943;
        hash ^= (tailBlock >>> 17 | tailBlock << 15) * 461845907;
      }
    }
    else
    {
      tailBlock = (data[end] & 0xFF | tail) * -862048943;
      hash ^= (tailBlock >>> 17 | tailBlock << 15) * 461845907;
    }
    hash ^= length;
    hash = (hash ^ hash >>> 16) * -2048144789;
    hash = (hash ^ hash >>> 13) * -1028477387;
    return hash ^ hash >>> 16;
  }
}
