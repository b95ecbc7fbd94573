/*
 * Writes objects as Protocol Buffers wire bytes to the stream out. Each field's number comes from
 * the Protobuf annotation in its FieldDescriptor's properties and is shifted left 3 bits, with the
 * wire type in the low bits. writeObjectField dispatches on the value's type to length-delimited,
 * fixed 64-bit, fixed 32-bit or varint encodings. It hands messages to an ObjectEncoder through
 * writeNestedMessage, which encodes once to measure and again to write. Zero, empty and null
 * values are skipped at top level, so defaults take no bytes.
 */
package app.protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ValueEncoder;

import entries.MapEntryEncoder;

import app.font.NotificationChannelIds;

/** {@link ObjectEncoderContext} that uses Proto3 encoding. */
public final class ProtobufWriter implements ObjectEncoderContext {
	public static final Charset UTF_8 = Charset.forName("UTF-8");

	public static final FieldDescriptor keyDescriptor;

	public static final FieldDescriptor valueDescriptor;

	public static final MapEntryEncoder mapEntryEncoder;

	static {
		// The key and value descriptors carry field numbers 1 and 2, and writeObjectField uses
		// mapEntryEncoder to write each map entry as a nested message with them.
		HashMap annotations = NotificationChannelIds.mapOf(Protobuf.class, new ProtobufImpl(1));
		keyDescriptor = new FieldDescriptor("key", NotificationChannelIds.unmodifiable(annotations));

		HashMap annotations1 = NotificationChannelIds.mapOf(Protobuf.class, new ProtobufImpl(2));
		valueDescriptor = new FieldDescriptor("value", NotificationChannelIds.unmodifiable(annotations1));

		mapEntryEncoder = new MapEntryEncoder(1);
	}

	/**
	 * Looked up by the value's exact runtime class, so a subclass does not match its parent's
	 * entry.
	 */
	public final HashMap valueEncoders;

	public final HashMap objectEncoders;

	public final ObjectEncoder fallbackEncoder;

	public OutputStream out;

	public ProtobufWriter(ByteArrayOutputStream byteArrayOutputStream, HashMap objectEncoders, HashMap valueEncoders, ObjectEncoder fallbackEncoder) {
		this.out = byteArrayOutputStream;
		this.objectEncoders = objectEncoders;
		this.valueEncoders = valueEncoders;
		this.fallbackEncoder = fallbackEncoder;
	}

	/**
	 * Throws EncodingException when the field has no Protobuf annotation, which stops the write
	 * instead of emitting an untagged value.
	 */
	public static int getFieldNumber(FieldDescriptor field) {
		Protobuf protobuf = (Protobuf) field.properties.get(
				Protobuf.class);
		if (protobuf == null) {
			throw new EncodingException("Field has no @Protobuf config");
		}
		return ((ProtobufImpl) protobuf).fieldNumber;
	}

	@Override
	public final ObjectEncoderContext add(FieldDescriptor field, long value) throws IOException {
		if (value == 0) {
			return this;
		}
		Protobuf protobuf = (Protobuf) field.properties.get(
				Protobuf.class);
		if (protobuf == null) {
			throw new EncodingException("Field has no @Protobuf config");
		}
		// Wire type 0 leaves the low 3 bits clear; for field 3 the tag is 3 << 3 = 24.
		writeVarint32(((ProtobufImpl) protobuf).fieldNumber << 3);
		writeVarint64(value);
		return this;
	}

	@Override
	public final ObjectEncoderContext add(FieldDescriptor field, int value) throws IOException {
		writeVarintField(field, value, true);
		return this;
	}

	public final void writeVarintField(FieldDescriptor field, int value, boolean skipDefault) throws IOException {
		// Skip writing default value fields (0).
		if (skipDefault && value == 0) {
			return;
		}
		// Write field tag followed by varint value.
		Protobuf protobuf = (Protobuf) field.properties.get(
				Protobuf.class);
		if (protobuf == null) {
			throw new EncodingException("Field has no @Protobuf config");
		}
		writeVarint32(((ProtobufImpl) protobuf).fieldNumber << 3);
		// A negative int goes out as a 5-byte varint here, because writeVarint32 shifts only
		// within 32 bits.
		writeVarint32(value);
	}

	@Override
	public final ObjectEncoderContext add(FieldDescriptor field, Object value) throws IOException {
		writeObjectField(field, value, true);
		return this;
	}

	public final void writeObjectField(FieldDescriptor field, Object value, boolean skipDefault) throws IOException {
		// Null-valued fields are ignored.
		if (value == null) {
			return;
		}

		if (value instanceof CharSequence) {
			CharSequence charSequence = (CharSequence) value;
			if (skipDefault && charSequence.length() == 0) {
				return;
			}
			writeVarint32(getFieldNumber(field) << 3 | 2);
			byte[] bytes = charSequence.toString().getBytes(UTF_8);
			writeVarint32(bytes.length);
			out.write(bytes);
		} else if (value instanceof Collection) {
			// Elements are written with skipDefault false, so a zero or empty element still
			// produces its own tagged entry and list positions are kept.
			for (Object element : (Collection) value) {
				writeObjectField(field, element, false);
			}
		} else if (value instanceof Map) {
			for (Map.Entry<Object, Object> entry :
					((Map<Object, Object>) value).entrySet()) {
				writeNestedMessage(mapEntryEncoder, field, entry, false);
			}
		} else if (value instanceof Double) {
			double doubleVal = (Double) value;
			if (skipDefault && doubleVal == 0.0d) {
				return;
			}
			// Wire type 1 is a fixed 8 bytes in little-endian order, as the wire format requires.
			writeVarint32(getFieldNumber(field) << 3 | 1);
			out.write(
					ByteBuffer.allocate(8)
							.order(ByteOrder.LITTLE_ENDIAN)
							.putDouble(doubleVal)
							.array());
		} else if (value instanceof Float) {
			float floatVal = (Float) value;
			if (skipDefault && floatVal == 0.0f) {
				return;
			}
			writeVarint32(getFieldNumber(field) << 3 | 5);
			out.write(
					ByteBuffer.allocate(4)
							.order(ByteOrder.LITTLE_ENDIAN)
							.putFloat(floatVal)
							.array());
		} else if (value instanceof Number) {
			long longVal = ((Number) value).longValue();
			if (skipDefault && longVal == 0) {
				return;
			}
			Protobuf protobuf = (Protobuf) field.properties.get(
					Protobuf.class);
			if (protobuf == null) {
				throw new EncodingException("Field has no @Protobuf config");
			}
			writeVarint32(((ProtobufImpl) protobuf).fieldNumber << 3);
			writeVarint64(longVal);
		} else if (value instanceof Boolean) {
			boolean boolVal = (Boolean) value;
			int isBoolVal = boolVal ? 1 : 0;
			writeVarintField(field, isBoolVal, skipDefault);
		} else if (value instanceof byte[]) {
			byte[] bytes = (byte[]) value;
			if (skipDefault && bytes.length == 0) {
				return;
			}
			writeVarint32(getFieldNumber(field) << 3 | 2);
			writeVarint32(bytes.length);
			out.write(bytes);
		} else {
			// Lookup order: registered object encoders, then value encoders, then ProtobufEnum
			// numbers, then enum ordinals, and finally the fallback encoder.
			ObjectEncoder objectEncoder = (ObjectEncoder) objectEncoders.get(value.getClass());
			if (objectEncoder != null) {
				writeNestedMessage(objectEncoder, field, value, skipDefault);
				return;
			}

			ValueEncoder valueEncoder = (ValueEncoder) valueEncoders.get(value.getClass());
			if (valueEncoder != null) {
				// The one shared context is overwritten on every use, so its three fields must be
				// set before each encode call.
				ValueEncoderContext context = valueContext;
				context.inMessage = false;
				context.field = field;
				context.skipDefault = skipDefault;
				valueEncoder.encode(value, context);
			} else if (value instanceof ProtobufEnum) {
				writeVarintField(field, ((ProtobufEnum) value).getNumber(), true);
			} else if (value instanceof Enum) {
				writeVarintField(field, ((Enum<?>) value).ordinal(), true);
			} else {
				writeNestedMessage(fallbackEncoder, field, value, skipDefault);
			}
		}
	}

	public final void writeNestedMessage(ObjectEncoder objectEncoder, FieldDescriptor field, Object value, boolean skipDefault) throws IOException {
		// Encode once into a counting stream to learn the length of the nested message.
		CountingOutputStream countingStream = new CountingOutputStream();
		countingStream.count = 0;
		final long len;
		try {
			OutputStream outCopy = out;
			try {
				// The encoder writes through this same writer, so pointing out at the counting
				// stream measures the bytes without emitting them; the finally block restores the
				// real stream even if encoding throws.
				out = countingStream;
				objectEncoder.encode(value, this);
			} finally {
				out = outCopy;
			}
			len = countingStream.count;
		} catch (Throwable x2) {
			try {
				countingStream.close();
			} catch (Throwable x1) {
				x2.addSuppressed(x1);
			}
			throw x2;
		}
		countingStream.close();
		// An empty nested message is dropped only when skipDefault is set; map entries and
		// collection elements pass false and keep theirs.
		if (skipDefault && len == 0) {
			return;
		}
		// Now write the actual message.
		writeVarint32(getFieldNumber(field) << 3 | 2);
		writeVarint64(len);
		// Encodes a second time into the real stream, so the encoder must produce the same bytes
		// both times or the length prefix will not match.
		objectEncoder.encode(value, this);
	}

	/**
	 * Emits 7 bits at a time, lowest first, with the high bit set on all but the last byte, so 300
	 * becomes 0xAC then 0x02. The unsigned shift ends a negative value after 5 bytes.
	 */
	public final void writeVarint32(int value) throws IOException {
		int temp = value;
		while ((temp & 0xFFFFFF80) != 0L) {
			out.write(0x7F & temp | 0x80);
			temp >>>= 7;
		}
		out.write(temp & 0x7F);
	}

	/**
	 * Same scheme over 64 bits, so a negative long takes 10 bytes.
	 */
	public final void writeVarint64(long value) throws IOException {
		long temp = value;
		while ((temp & 0xFFFFFFFFFFFFFF80L) != 0L) {
			out.write((((int) temp) & 0x7F) | 0x80);
			temp >>>= 7;
		}
		out.write(((int) temp) & 0x7F);
	}

	public final ValueEncoderContext valueContext = new ValueEncoderContext(this);
}
