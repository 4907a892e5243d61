/*
 * Defines two immutable protobuf-lite message types and a mutable Builder for each: a request
 * carrying a nested head message, a string id and seven int32 fields, and a response carrying an
 * int32 code, two int64 values, two int32 values, a nested wrapper message and four repeated
 * message lists. Parsing goes through each class's PARSER, which runs the stream constructor tag
 * by tag. That constructor keeps unrecognised tags as raw bytes, which writeTo later emits after
 * the known fields. Presence of singular fields is tracked in a bitField0_ int, and each Builder
 * copies its values into a fresh message in buildPartial. Each class holds one shared
 * defaultInstance, built in its static block, which the code compares by identity to skip empty
 * merges.
 */
package com.dorvinia.lizhifm.protocol;

public final class LZSocialSendMsgPtlbuf {
  /**
   * Leaves the registry untouched, because neither message here declares extensions that would
   * need registering.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * Read-only view shared by the request message and its Builder. Each hasX reports whether field
   * X was set or parsed. Each getX returns the stored value, which is the default (0, empty string
   * or the empty head) when hasX is false.
   */
  public interface RequestLiveCommentsOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    boolean hasHead();
    com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.head getHead();

    boolean hasTargetId();
    java.lang.String getTargetId();
    com.google.protobuf.ByteString
        getTargetIdBytes();

    boolean hasCount();
    int getCount();

    boolean hasStart();
    int getStart();

    boolean hasEnd();
    int getEnd();

    boolean hasCastCount();
    int getCastCount();

    boolean hasType();
    int getType();

    boolean hasShowType();
    int getShowType();

    boolean hasRFlag();
    int getRFlag();
  }
  public  static final class RequestLiveComments extends
      com.google.protobuf.GeneratedMessageLite
      implements
      RequestLiveCommentsOrBuilder {
    public static final long serialVersionUID = 0L;
    // Use RequestLiveComments.newBuilder() to construct.
    public RequestLiveComments(com.google.protobuf.GeneratedMessageLite.Builder<?, ?> builder) {
      // The base constructor receives the builder; field values are copied in afterwards by
      // Builder.buildPartial, while the unknown-field bytes the builder gathered are taken over
      // here.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only by the static block to make defaultInstance. Fields keep Java defaults (null head_
     * and targetId_) until initFields runs there.
     */
    public RequestLiveComments(boolean noInit) { this.unknownFields = com.google.protobuf.ByteString.EMPTY;}

    /**
     * Shared empty instance that is assigned once in the static block. mergeFrom compares against
     * it by identity to return early, and Builder.clearTargetId reads its default id from it.
     */
    public static final RequestLiveComments defaultInstance;
    public static RequestLiveComments getDefaultInstance() {
      return defaultInstance;
    }

    public RequestLiveComments getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Raw encoded bytes of every tag the parser did not recognise. getSerializedSize counts these
     * bytes and writeTo appends them after the known fields, so the fields survive a parse and
     * re-serialise round trip.
     */
    public final com.google.protobuf.ByteString unknownFields;
    // Reads tags until the end of input or a tag that cannot be kept as an unknown field.
    public RequestLiveComments(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Set the defaults first, so fields absent from the input read as 0, "" or the empty head
      // rather than null.
      initFields();
      // Sink for unrecognised fields: parseUnknownField re-encodes each one into this stream, and
      // the finally block turns it into unknownFields.
      com.google.protobuf.ByteString.Output unknownFieldsOutput =
          com.google.protobuf.ByteString.newOutput();
      com.google.protobuf.CodedOutputStream unknownFieldsCodedOutput =
          com.google.protobuf.CodedOutputStream.newInstance(
              unknownFieldsOutput);
      boolean done = false;
      try {
        while (!done) {
          // readTag returns 0 at the end of input, which the case 0 branch turns into loop exit. A
          // tag is (field number << 3) | wire type.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // The default branch is listed before the numbered cases, but a Java switch still
            // matches the numbered cases first. parseUnknownField returns false for a tag that
            // ends a group, and that stops the loop.
            default: {
              if (!parseUnknownField(input, unknownFieldsCodedOutput,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 is (1 << 3) | 2, which is field 1 with a length-delimited wire type. If head
            // already appeared earlier in the stream, the new copy is merged into the old one
            // rather than replacing it.
            case 10: {
              com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.head.Builder subBuilder = null;
              if (((bitField0_ & 0x00000001) == 0x00000001)) {
                subBuilder = head_.toBuilder();
              }
              head_ = input.readMessage(com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.head.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(head_);
                head_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000001;
              break;
            }
            case 18: {
              // Tag 18 is field 2. The bytes are stored undecoded, so input that is not valid
              // UTF-8 does not fail the parse; decoding is deferred to getTargetId.
              com.google.protobuf.ByteString bs = input.readBytes();
              bitField0_ |= 0x00000002;
              targetId_ = bs;
              break;
            }
            // Tag 24 is (3 << 3) | 0, a varint for field 3. The tags for fields 4 to 9 step by 8
            // (32, 40 and so on up to 72). A repeated scalar tag overwrites the earlier value, so
            // the last one wins.
            case 24: {
              bitField0_ |= 0x00000004;
              count_ = input.readInt32();
              break;
            }
            case 32: {
              bitField0_ |= 0x00000008;
              start_ = input.readInt32();
              break;
            }
            case 40: {
              bitField0_ |= 0x00000010;
              end_ = input.readInt32();
              break;
            }
            case 48: {
              bitField0_ |= 0x00000020;
              castCount_ = input.readInt32();
              break;
            }
            case 56: {
              bitField0_ |= 0x00000040;
              type_ = input.readInt32();
              break;
            }
            case 64: {
              bitField0_ |= 0x00000080;
              showType_ = input.readInt32();
              break;
            }
            case 72: {
              bitField0_ |= 0x00000100;
              rFlag_ = input.readInt32();
              break;
            }
          }
        }
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // The partly filled message is attached to the exception, so Builder.mergeFrom can still
        // merge the fields that were read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Any other I/O failure is rethrown as an InvalidProtocolBufferException with the same
        // message, again carrying the partial message.
        throw new com.google.protobuf.InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // This runs on success and on failure alike, so the final unknownFields field is assigned
        // even when parsing throws. The inner finally still assigns it if the flush itself fails.
        try {
          unknownFieldsCodedOutput.flush();
        } catch (java.io.IOException e) {
        // a failed flush is ignored
        } finally {
          unknownFields = unknownFieldsOutput.toByteString();
        }
        makeExtensionsImmutable();
      }
    }
    /**
     * Parser that every static parseFrom and parseDelimitedFrom overload delegates to. Each
     * parsePartialFrom call builds a new message through the stream constructor above.
     */
    public static com.google.protobuf.Parser<RequestLiveComments> PARSER =
        new com.google.protobuf.AbstractParser<RequestLiveComments>() {
      public RequestLiveComments parsePartialFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return new RequestLiveComments(input, extensionRegistry);
      }
    };

    @java.lang.Override
    public com.google.protobuf.Parser<RequestLiveComments> getParserForType() {
      return PARSER;
    }

    /**
     * Presence bits for the nine singular fields, in field-number order: 0x1 head, 0x2 targetId,
     * 0x4 count, 0x8 start, 0x10 end, 0x20 castCount, 0x40 type, 0x80 showType and 0x100 rFlag.
     */
    public int bitField0_;
    public static final int HEAD_FIELD_NUMBER = 1;
    public com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.head head_;
    public boolean hasHead() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.head getHead() {
      return head_;
    }

    public static final int TARGETID_FIELD_NUMBER = 2;
    /**
     * Holds either a String or a ByteString. Each accessor converts to the form it needs and may
     * cache that form back into this field, so its runtime type can change across reads.
     */
    public java.lang.Object targetId_;
    public boolean hasTargetId() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * When the field holds bytes, they are decoded as UTF-8. The decoded String is cached only if
     * the bytes are valid, so invalid input keeps its original bytes for getTargetIdBytes and
     * re-serialisation instead of the lossy decoded form.
     */
    public java.lang.String getTargetId() {
      java.lang.Object ref = targetId_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        // cache the decoded string only when the bytes are valid UTF-8
        if (bs.isValidUtf8()) {
          targetId_ = s;
        }
        return s;
      }
    }
    public com.google.protobuf.ByteString
        getTargetIdBytes() {
      // A String value is encoded once and the ByteString replaces it in the field. This way the
      // repeated calls from getSerializedSize and writeTo do not encode it again.
      java.lang.Object ref = targetId_;
      if (ref instanceof java.lang.String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        targetId_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    public static final int COUNT_FIELD_NUMBER = 3;
    public int count_;
    public boolean hasCount() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public int getCount() {
      return count_;
    }

    public static final int START_FIELD_NUMBER = 4;
    public int start_;
    public boolean hasStart() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public int getStart() {
      return start_;
    }

    public static final int END_FIELD_NUMBER = 5;
    public int end_;
    public boolean hasEnd() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    public int getEnd() {
      return end_;
    }

    public static final int CASTCOUNT_FIELD_NUMBER = 6;
    public int castCount_;
    public boolean hasCastCount() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    public int getCastCount() {
      return castCount_;
    }

    public static final int TYPE_FIELD_NUMBER = 7;
    public int type_;
    public boolean hasType() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    public int getType() {
      return type_;
    }

    public static final int SHOWTYPE_FIELD_NUMBER = 8;
    public int showType_;
    public boolean hasShowType() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    public int getShowType() {
      return showType_;
    }

    public static final int RFLAG_FIELD_NUMBER = 9;
    public int rFlag_;
    public boolean hasRFlag() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    public int getRFlag() {
      return rFlag_;
    }

    /**
     * The head defaults to its shared empty instance, so getHead on a message without that field
     * returns an empty head rather than null.
     */
    private void initFields() {
      head_ = com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.head.getDefaultInstance();
      targetId_ = "";
      count_ = 0;
      start_ = 0;
      end_ = 0;
      castCount_ = 0;
      type_ = 0;
      showType_ = 0;
      rFlag_ = 0;
    }
    /**
     * Cache for isInitialized: -1 means not yet computed, 1 means true and 0 means false. Here it
     * only moves from -1 to 1, because no field is checked.
     */
    public byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @java.lang.Override
    public java.lang.Object writeReplace() throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Computing the size first fills memoizedSerializedSize before any bytes are written.
      getSerializedSize();
      // Only fields whose presence bit is set are written, in field-number order. A field
      // explicitly set to 0 is still written: setCount(0) emits tag 24 and a 0x00 byte, which is 2
      // bytes.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeMessage(1, head_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBytes(2, getTargetIdBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeInt32(3, count_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeInt32(4, start_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeInt32(5, end_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeInt32(6, castCount_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeInt32(7, type_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeInt32(8, showType_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeInt32(9, rFlag_);
      }
      // Unknown fields go last, after all the known fields, exactly as they were captured.
      output.writeRawBytes(unknownFields);
    }

    /**
     * -1 means the size has not been computed yet. Once computed, it is cached for the life of
     * this message.
     */
    public int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // Each present field adds its tag size plus its encoded value size. For example, count 5
      // alone gives 1 tag byte plus 1 varint byte, so 2 bytes. A negative int32 such as -1 is
      // sign-extended to a 10-byte varint, so it costs 11 bytes.
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, head_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        // Calling getTargetIdBytes here also caches the encoded form, which writeTo then reuses.
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(2, getTargetIdBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(3, count_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(4, start_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(5, end_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(6, castCount_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(7, type_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(8, showType_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(9, rFlag_);
      }
      size += unknownFields.size();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * These overloads only choose an input source for PARSER. Malformed input raises
     * InvalidProtocolBufferException.
     */
    public static RequestLiveComments parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static RequestLiveComments parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static RequestLiveComments parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static RequestLiveComments parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static RequestLiveComments parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static RequestLiveComments parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * The delimited forms read a varint length prefix before the message, so several messages can
     * share one stream. At a clean end of the stream they return null instead of a message.
     */
    public static RequestLiveComments parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static RequestLiveComments parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static RequestLiveComments parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static RequestLiveComments parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * newBuilder starts from an empty builder. The prototype overload and toBuilder fill it
     * through mergeFrom, so only fields present in the source are copied.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.RequestLiveComments prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Mutable counterpart of the message. It uses the same nine presence bits with the same
     * values, so buildPartial can copy each bit across without remapping it.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          RequestLiveComments, Builder>
        implements
        com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.RequestLiveCommentsOrBuilder {
      // Construct using com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.RequestLiveComments.newBuilder()
      public Builder() {
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
      }

      public static Builder create() {
        Builder builder = new Builder();
        return builder;
      }
      /**
       * Resets every field to the value initFields uses and drops its presence bit, so a later
       * build writes nothing for these fields.
       */
      public Builder clear() {
        super.clear();
        head_ = com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.head.getDefaultInstance();
        bitField0_ = (bitField0_ & ~0x00000001);
        targetId_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        count_ = 0;
        bitField0_ = (bitField0_ & ~0x00000004);
        start_ = 0;
        bitField0_ = (bitField0_ & ~0x00000008);
        end_ = 0;
        bitField0_ = (bitField0_ & ~0x00000010);
        castCount_ = 0;
        bitField0_ = (bitField0_ & ~0x00000020);
        type_ = 0;
        bitField0_ = (bitField0_ & ~0x00000040);
        showType_ = 0;
        bitField0_ = (bitField0_ & ~0x00000080);
        rFlag_ = 0;
        bitField0_ = (bitField0_ & ~0x00000100);
        return this;
      }

      /**
       * Snapshots the current state through buildPartial and merges that snapshot into a fresh
       * builder, so later edits to either builder do not affect the other's presence bits.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.RequestLiveComments getDefaultInstanceForType() {
        return com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.RequestLiveComments.getDefaultInstance();
      }

      /**
       * A freshly built result has its cache at -1, so isInitialized returns true. In practice
       * build therefore returns the same as buildPartial.
       */
      public com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.RequestLiveComments build() {
        com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.RequestLiveComments result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Every value is copied whether or not its bit is set, and each bit keeps its position. The
       * builder stays usable afterwards and still holds the same head_ and targetId_ references.
       */
      public com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.RequestLiveComments buildPartial() {
        com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.RequestLiveComments result = new com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.RequestLiveComments(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.head_ = head_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.targetId_ = targetId_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.count_ = count_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.start_ = start_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.end_ = end_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.castCount_ = castCount_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.type_ = type_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.showType_ = showType_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        result.rFlag_ = rFlag_;
        result.bitField0_ = to_bitField0_;
        return result;
      }

      /**
       * The identity check makes merging the shared empty instance a no-op. Present scalar fields
       * overwrite this builder's values, while head is merged field by field. targetId_ is copied
       * in whatever form it holds (String or ByteString), without any conversion. This builder's
       * unknown bytes come first, followed by the other message's.
       */
      public Builder mergeFrom(com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.RequestLiveComments other) {
        if (other == com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.RequestLiveComments.getDefaultInstance()) return this;
        if (other.hasHead()) {
          mergeHead(other.getHead());
        }
        if (other.hasTargetId()) {
          bitField0_ |= 0x00000002;
          targetId_ = other.targetId_;
        }
        if (other.hasCount()) {
          setCount(other.getCount());
        }
        if (other.hasStart()) {
          setStart(other.getStart());
        }
        if (other.hasEnd()) {
          setEnd(other.getEnd());
        }
        if (other.hasCastCount()) {
          setCastCount(other.getCastCount());
        }
        if (other.hasType()) {
          setType(other.getType());
        }
        if (other.hasShowType()) {
          setShowType(other.getShowType());
        }
        if (other.hasRFlag()) {
          setRFlag(other.getRFlag());
        }
        this.setUnknownFields(
            this.getUnknownFields().concat(other.unknownFields));
        return this;
      }

      public final boolean isInitialized() {
        return true;
      }

      /**
       * If parsing fails, the partial message attached to the exception is still merged in the
       * finally block before the exception propagates. The builder therefore keeps whatever fields
       * were read before the error.
       */
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.RequestLiveComments parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          parsedMessage = (com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.RequestLiveComments) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Builder presence bits, using the same layout as the message's bitField0_.
       */
      public int bitField0_;

      public com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.head head_ = com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.head.getDefaultInstance();
      public boolean hasHead() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.head getHead() {
        return head_;
      }
      /**
       * Null is rejected before the bit is set, so a failed call leaves the builder unchanged.
       */
      public Builder setHead(com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.head value) {
        if (value == null) {
          throw new NullPointerException();
        }
        head_ = value;

        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * Stores the result of builderForValue.build() at the time of the call and marks the field
       * present.
       */
      public Builder setHead(
          com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.head.Builder builderForValue) {
        head_ = builderForValue.build();

        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * Merges only when a non-default head is already present; otherwise the value replaces head_
       * outright. Example: if the bit is set but head_ is still the empty default instance, the
       * incoming head is stored as is rather than merged.
       */
      public Builder mergeHead(com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.head value) {
        if (((bitField0_ & 0x00000001) == 0x00000001) &&
            head_ != com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.head.getDefaultInstance()) {
          head_ =
            com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.head.newBuilder(head_).mergeFrom(value).buildPartial();
        } else {
          head_ = value;
        }

        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * Restores the empty default head and clears bit 0x1, so writeTo skips field 1.
       */
      public Builder clearHead() {
        head_ = com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.head.getDefaultInstance();

        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }

      public java.lang.Object targetId_ = "";
      public boolean hasTargetId() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * Same lazy decode as the message accessor: the bytes are decoded, and the String is cached
       * only when the bytes are valid UTF-8.
       */
      public java.lang.String getTargetId() {
        java.lang.Object ref = targetId_;
        if (!(ref instanceof java.lang.String)) {
          com.google.protobuf.ByteString bs =
              (com.google.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            targetId_ = s;
          }
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      public com.google.protobuf.ByteString
          getTargetIdBytes() {
        java.lang.Object ref = targetId_;
        if (ref instanceof String) {
          com.google.protobuf.ByteString b = 
              com.google.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          targetId_ = b;
          return b;
        } else {
          return (com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * Stores the String as is; encoding to bytes waits until getTargetIdBytes or serialisation
       * needs it.
       */
      public Builder setTargetId(
          java.lang.String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        targetId_ = value;

        return this;
      }
      /**
       * Reads the default from the shared instance, which initFields set to the empty string, and
       * clears bit 0x2.
       */
      public Builder clearTargetId() {
        bitField0_ = (bitField0_ & ~0x00000002);
        targetId_ = getDefaultInstance().getTargetId();

        return this;
      }
      /**
       * Stores the bytes without checking UTF-8 validity. A later getTargetId decodes them and
       * keeps the bytes cached if they are invalid.
       */
      public Builder setTargetIdBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        targetId_ = value;

        return this;
      }

      public int count_ ;
      public boolean hasCount() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      public int getCount() {
        return count_;
      }
      /**
       * Each int setter sets its presence bit even for 0, so the value is serialised. Each clear
       * method resets the value to 0 and drops the bit, so the field is omitted.
       */
      public Builder setCount(int value) {
        bitField0_ |= 0x00000004;
        count_ = value;

        return this;
      }
      public Builder clearCount() {
        bitField0_ = (bitField0_ & ~0x00000004);
        count_ = 0;

        return this;
      }

      public int start_ ;
      public boolean hasStart() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      public int getStart() {
        return start_;
      }
      /**
       * Bit 0x8 in both builder and message, so buildPartial copies it to the same position.
       */
      public Builder setStart(int value) {
        bitField0_ |= 0x00000008;
        start_ = value;

        return this;
      }
      public Builder clearStart() {
        bitField0_ = (bitField0_ & ~0x00000008);
        start_ = 0;

        return this;
      }

      public int end_ ;
      public boolean hasEnd() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      public int getEnd() {
        return end_;
      }
      /**
       * Bit 0x10 in both builder and message, carried across unchanged by buildPartial.
       */
      public Builder setEnd(int value) {
        bitField0_ |= 0x00000010;
        end_ = value;

        return this;
      }
      public Builder clearEnd() {
        bitField0_ = (bitField0_ & ~0x00000010);
        end_ = 0;

        return this;
      }

      public int castCount_ ;
      public boolean hasCastCount() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      public int getCastCount() {
        return castCount_;
      }
      /**
       * Bit 0x20; merging another message that has this field overwrites the value through this
       * setter.
       */
      public Builder setCastCount(int value) {
        bitField0_ |= 0x00000020;
        castCount_ = value;

        return this;
      }
      public Builder clearCastCount() {
        bitField0_ = (bitField0_ & ~0x00000020);
        castCount_ = 0;

        return this;
      }

      public int type_ ;
      public boolean hasType() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      public int getType() {
        return type_;
      }
      /**
       * Bit 0x40. The value is an arbitrary int32; no range is enforced on it.
       */
      public Builder setType(int value) {
        bitField0_ |= 0x00000040;
        type_ = value;

        return this;
      }
      public Builder clearType() {
        bitField0_ = (bitField0_ & ~0x00000040);
        type_ = 0;

        return this;
      }

      public int showType_ ;
      public boolean hasShowType() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
      }
      public int getShowType() {
        return showType_;
      }
      /**
       * Bit 0x80, set even when the value is 0.
       */
      public Builder setShowType(int value) {
        bitField0_ |= 0x00000080;
        showType_ = value;

        return this;
      }
      public Builder clearShowType() {
        bitField0_ = (bitField0_ & ~0x00000080);
        showType_ = 0;

        return this;
      }

      public int rFlag_ ;
      public boolean hasRFlag() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
      }
      public int getRFlag() {
        return rFlag_;
      }
      /**
       * Bit 0x100, the highest presence bit used by the request.
       */
      public Builder setRFlag(int value) {
        bitField0_ |= 0x00000100;
        rFlag_ = value;

        return this;
      }
      public Builder clearRFlag() {
        bitField0_ = (bitField0_ & ~0x00000100);
        rFlag_ = 0;

        return this;
      }
    }

    static {
      // The shared instance is built without a builder and then given default values. Its
      // bitField0_ stays 0, so it reports every field absent and serialises to zero bytes.
      defaultInstance = new RequestLiveComments(true);
      defaultInstance.initFields();
    }
  }

  /**
   * Read-only view shared by the response message and its Builder. Singular fields expose hasX and
   * getX. The four repeated fields expose a list, an indexed getter and a count, and an empty list
   * stands for absence.
   */
  public interface ResponseLiveCommentsOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    boolean hasRcode();
    int getRcode();

    java.util.List<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.generalComment> 
        getCommentsList();
    com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.generalComment getComments(int index);
    int getCommentsCount();

    boolean hasTime();
    long getTime();

    java.util.List<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.propOffsetCast> 
        getCastsList();
    com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.propOffsetCast getCasts(int index);
    int getCastsCount();

    boolean hasPreviewTime();
    long getPreviewTime();

    java.util.List<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.entryLiveCast> 
        getEntryCastsList();
    com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.entryLiveCast getEntryCasts(int index);
    int getEntryCastsCount();

    boolean hasWrapper();
    com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.responseLiveCommentsWrapper getWrapper();

    java.util.List<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.liveComment> 
        getLiveCommentsList();
    com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.liveComment getLiveComments(int index);
    int getLiveCommentsCount();

    boolean hasRequestInterval();
    int getRequestInterval();

    boolean hasRequestCount();
    int getRequestCount();
  }
  public  static final class ResponseLiveComments extends
      com.google.protobuf.GeneratedMessageLite
      implements
      ResponseLiveCommentsOrBuilder {
    public static final long serialVersionUID = 0L;
    // Use ResponseLiveComments.newBuilder() to construct.
    public ResponseLiveComments(com.google.protobuf.GeneratedMessageLite.Builder<?, ?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only by the static block; the lists stay null until initFields replaces them with empty
     * lists.
     */
    public ResponseLiveComments(boolean noInit) { this.unknownFields = com.google.protobuf.ByteString.EMPTY;}

    public static final ResponseLiveComments defaultInstance;
    public static ResponseLiveComments getDefaultInstance() {
      return defaultInstance;
    }

    public ResponseLiveComments getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Unrecognised tags from the parsed input, re-emitted after all known fields by writeTo.
     */
    public final com.google.protobuf.ByteString unknownFields;
    // Reads tags until the end of input or a tag that cannot be kept as an unknown field;
    // repeated fields are made unmodifiable once parsing ends.
    public ResponseLiveComments(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Each list starts as the shared immutable empty list, so each must be swapped for an
      // ArrayList before the first append.
      initFields();
      // Local record of which lists have already been swapped for a fresh ArrayList during this
      // parse. It uses the builder's bit values (0x2 comments, 0x8 casts, 0x20 entryCasts, 0x80
      // liveComments), not the message's presence bits.
      int mutable_bitField0_ = 0;
      com.google.protobuf.ByteString.Output unknownFieldsOutput =
          com.google.protobuf.ByteString.newOutput();
      com.google.protobuf.CodedOutputStream unknownFieldsCodedOutput =
          com.google.protobuf.CodedOutputStream.newInstance(
              unknownFieldsOutput);
      boolean done = false;
      try {
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(input, unknownFieldsCodedOutput,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 8 is (1 << 3) | 0, the varint rcode. It sets message presence bit 0x1.
            case 8: {
              bitField0_ |= 0x00000001;
              rcode_ = input.readInt32();
              break;
            }
            // Tag 18 is field 2. The first occurrence replaces the immutable empty list with an
            // ArrayList, because appending to the empty list would throw. Each occurrence appends
            // one element, keeping stream order.
            case 18: {
              if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                comments_ = new java.util.ArrayList<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.generalComment>();
                mutable_bitField0_ |= 0x00000002;
              }
              comments_.add(input.readMessage(com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.generalComment.PARSER, extensionRegistry));
              break;
            }
            // Tag 24 is field 3, an int64, which sets message bit 0x2. The message's presence bits
            // skip the repeated fields, so they are not field number minus one.
            case 24: {
              bitField0_ |= 0x00000002;
              time_ = input.readInt64();
              break;
            }
            // Tag 34 is (4 << 3) | 2, one casts element per occurrence. The list is allocated on
            // the first one.
            case 34: {
              if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                casts_ = new java.util.ArrayList<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.propOffsetCast>();
                mutable_bitField0_ |= 0x00000008;
              }
              casts_.add(input.readMessage(com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.propOffsetCast.PARSER, extensionRegistry));
              break;
            }
            // Tag 40 is field 5, an int64, which sets message bit 0x4.
            case 40: {
              bitField0_ |= 0x00000004;
              previewTime_ = input.readInt64();
              break;
            }
            // Tag 50 is field 6. Each occurrence adds one entryCasts element, allocating the list
            // the first time.
            case 50: {
              if (!((mutable_bitField0_ & 0x00000020) == 0x00000020)) {
                entryCasts_ = new java.util.ArrayList<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.entryLiveCast>();
                mutable_bitField0_ |= 0x00000020;
              }
              entryCasts_.add(input.readMessage(com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.entryLiveCast.PARSER, extensionRegistry));
              break;
            }
            // Tag 58 is field 7, with presence in message bit 0x8. A second wrapper in the same
            // input is merged into the first rather than replacing it.
            case 58: {
              com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.responseLiveCommentsWrapper.Builder subBuilder = null;
              if (((bitField0_ & 0x00000008) == 0x00000008)) {
                subBuilder = wrapper_.toBuilder();
              }
              wrapper_ = input.readMessage(com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.responseLiveCommentsWrapper.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(wrapper_);
                wrapper_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000008;
              break;
            }
            // Tag 66 is field 8, one liveComments element per occurrence.
            case 66: {
              if (!((mutable_bitField0_ & 0x00000080) == 0x00000080)) {
                liveComments_ = new java.util.ArrayList<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.liveComment>();
                mutable_bitField0_ |= 0x00000080;
              }
              liveComments_.add(input.readMessage(com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.liveComment.PARSER, extensionRegistry));
              break;
            }
            // Tags 72 and 80 are fields 9 and 10 as varints, for example (10 << 3) | 0 = 80. They
            // set message bits 0x10 and 0x20.
            case 72: {
              bitField0_ |= 0x00000010;
              requestInterval_ = input.readInt32();
              break;
            }
            case 80: {
              bitField0_ |= 0x00000020;
              requestCount_ = input.readInt32();
              break;
            }
          }
        }
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new com.google.protobuf.InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Only lists allocated during this parse are wrapped, and untouched ones stay the shared
        // empty list. Because this runs in finally, the partial message attached to a parse
        // exception is read-only too.
        if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
          comments_ = java.util.Collections.unmodifiableList(comments_);
        }
        if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
          casts_ = java.util.Collections.unmodifiableList(casts_);
        }
        if (((mutable_bitField0_ & 0x00000020) == 0x00000020)) {
          entryCasts_ = java.util.Collections.unmodifiableList(entryCasts_);
        }
        if (((mutable_bitField0_ & 0x00000080) == 0x00000080)) {
          liveComments_ = java.util.Collections.unmodifiableList(liveComments_);
        }
        try {
          unknownFieldsCodedOutput.flush();
        } catch (java.io.IOException e) {
        // a failed flush is ignored
        } finally {
          unknownFields = unknownFieldsOutput.toByteString();
        }
        makeExtensionsImmutable();
      }
    }
    public static com.google.protobuf.Parser<ResponseLiveComments> PARSER =
        new com.google.protobuf.AbstractParser<ResponseLiveComments>() {
      public ResponseLiveComments parsePartialFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return new ResponseLiveComments(input, extensionRegistry);
      }
    };

    @java.lang.Override
    public com.google.protobuf.Parser<ResponseLiveComments> getParserForType() {
      return PARSER;
    }

    /**
     * Presence bits for the six singular fields only: 0x1 rcode, 0x2 time, 0x4 previewTime, 0x8
     * wrapper, 0x10 requestInterval and 0x20 requestCount. Repeated fields have no bit.
     */
    public int bitField0_;
    public static final int RCODE_FIELD_NUMBER = 1;
    public int rcode_;
    public boolean hasRcode() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public int getRcode() {
      return rcode_;
    }

    public static final int COMMENTS_FIELD_NUMBER = 2;
    public java.util.List<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.generalComment> comments_;
    /**
     * Returns the stored list directly rather than a copy. The parser and buildPartial both leave
     * it unmodifiable or as the shared empty list.
     */
    public java.util.List<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.generalComment> getCommentsList() {
      return comments_;
    }
    /**
     * The same list object, typed as the OrBuilder view so callers can read elements through the
     * interface.
     */
    public java.util.List<? extends com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.generalCommentOrBuilder> 
        getCommentsOrBuilderList() {
      return comments_;
    }
    /**
     * Returns 0 for a message without comments, because initFields supplies an empty list.
     */
    public int getCommentsCount() {
      return comments_.size();
    }
    /**
     * Indexing past the end throws IndexOutOfBoundsException from the list.
     */
    public com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.generalComment getComments(int index) {
      return comments_.get(index);
    }
    public com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.generalCommentOrBuilder getCommentsOrBuilder(
        int index) {
      return comments_.get(index);
    }

    public static final int TIME_FIELD_NUMBER = 3;
    public long time_;
    public boolean hasTime() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public long getTime() {
      return time_;
    }

    public static final int CASTS_FIELD_NUMBER = 4;
    /**
     * List of field 4 elements, in the order they were parsed or added.
     */
    public java.util.List<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.propOffsetCast> casts_;
    public java.util.List<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.propOffsetCast> getCastsList() {
      return casts_;
    }
    public java.util.List<? extends com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.propOffsetCastOrBuilder> 
        getCastsOrBuilderList() {
      return casts_;
    }
    public int getCastsCount() {
      return casts_.size();
    }
    public com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.propOffsetCast getCasts(int index) {
      return casts_.get(index);
    }
    public com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.propOffsetCastOrBuilder getCastsOrBuilder(
        int index) {
      return casts_.get(index);
    }

    public static final int PREVIEWTIME_FIELD_NUMBER = 5;
    public long previewTime_;
    public boolean hasPreviewTime() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public long getPreviewTime() {
      return previewTime_;
    }

    public static final int ENTRYCASTS_FIELD_NUMBER = 6;
    /**
     * List of field 6 elements; it has no presence bit, so an empty list means absent.
     */
    public java.util.List<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.entryLiveCast> entryCasts_;
    public java.util.List<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.entryLiveCast> getEntryCastsList() {
      return entryCasts_;
    }
    public java.util.List<? extends com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.entryLiveCastOrBuilder> 
        getEntryCastsOrBuilderList() {
      return entryCasts_;
    }
    public int getEntryCastsCount() {
      return entryCasts_.size();
    }
    public com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.entryLiveCast getEntryCasts(int index) {
      return entryCasts_.get(index);
    }
    public com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.entryLiveCastOrBuilder getEntryCastsOrBuilder(
        int index) {
      return entryCasts_.get(index);
    }

    public static final int WRAPPER_FIELD_NUMBER = 7;
    /**
     * Defaults to the wrapper's empty instance, so getWrapper returns a value even when hasWrapper
     * is false.
     */
    public com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.responseLiveCommentsWrapper wrapper_;
    public boolean hasWrapper() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.responseLiveCommentsWrapper getWrapper() {
      return wrapper_;
    }

    public static final int LIVECOMMENTS_FIELD_NUMBER = 8;
    /**
     * List of field 8 elements, frozen in the same way as the other three lists.
     */
    public java.util.List<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.liveComment> liveComments_;
    public java.util.List<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.liveComment> getLiveCommentsList() {
      return liveComments_;
    }
    public java.util.List<? extends com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.liveCommentOrBuilder> 
        getLiveCommentsOrBuilderList() {
      return liveComments_;
    }
    public int getLiveCommentsCount() {
      return liveComments_.size();
    }
    public com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.liveComment getLiveComments(int index) {
      return liveComments_.get(index);
    }
    public com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.liveCommentOrBuilder getLiveCommentsOrBuilder(
        int index) {
      return liveComments_.get(index);
    }

    public static final int REQUESTINTERVAL_FIELD_NUMBER = 9;
    public int requestInterval_;
    public boolean hasRequestInterval() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    public int getRequestInterval() {
      return requestInterval_;
    }

    public static final int REQUESTCOUNT_FIELD_NUMBER = 10;
    public int requestCount_;
    public boolean hasRequestCount() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    public int getRequestCount() {
      return requestCount_;
    }

    /**
     * Same defaults the stream constructor starts from; the static block also applies them to the
     * shared instance.
     */
    private void initFields() {
      rcode_ = 0;
      comments_ = java.util.Collections.emptyList();
      time_ = 0L;
      casts_ = java.util.Collections.emptyList();
      previewTime_ = 0L;
      entryCasts_ = java.util.Collections.emptyList();
      wrapper_ = com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.responseLiveCommentsWrapper.getDefaultInstance();
      liveComments_ = java.util.Collections.emptyList();
      requestInterval_ = 0;
      requestCount_ = 0;
    }
    /**
     * Stays at -1 until the first call, then at 1.
     */
    public byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @java.lang.Override
    public java.lang.Object writeReplace() throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Repeated fields write one tag per element and are not packed. Fields follow field-number
      // order, so singular and repeated fields interleave: 1, 2s, 3, 4s, 5, 6s, 7, 8s, 9, 10.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt32(1, rcode_);
      }
      // An empty list writes nothing for field 2, and the same holds for the other three lists.
      for (int i = 0; i < comments_.size(); i++) {
        output.writeMessage(2, comments_.get(i));
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt64(3, time_);
      }
      for (int i = 0; i < casts_.size(); i++) {
        output.writeMessage(4, casts_.get(i));
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeInt64(5, previewTime_);
      }
      for (int i = 0; i < entryCasts_.size(); i++) {
        output.writeMessage(6, entryCasts_.get(i));
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeMessage(7, wrapper_);
      }
      for (int i = 0; i < liveComments_.size(); i++) {
        output.writeMessage(8, liveComments_.get(i));
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeInt32(9, requestInterval_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeInt32(10, requestCount_);
      }
      output.writeRawBytes(unknownFields);
    }

    public int memoizedSerializedSize = -1;
    /**
     * Each list element costs its tag, a length varint and its own size. Example: a 3-byte comment
     * in field 2 costs 1 + 1 + 3 = 5 bytes, so two of them add 10.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(1, rcode_);
      }
      for (int i = 0; i < comments_.size(); i++) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(2, comments_.get(i));
      }
      // An int64 varint costs 1 to 10 bytes. For example, time 300 costs 1 tag byte plus 2 value
      // bytes, so 3 bytes.
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt64Size(3, time_);
      }
      for (int i = 0; i < casts_.size(); i++) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(4, casts_.get(i));
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt64Size(5, previewTime_);
      }
      for (int i = 0; i < entryCasts_.size(); i++) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(6, entryCasts_.get(i));
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(7, wrapper_);
      }
      for (int i = 0; i < liveComments_.size(); i++) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(8, liveComments_.get(i));
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(9, requestInterval_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(10, requestCount_);
      }
      // Unknown bytes are counted as is, matching the writeRawBytes call in writeTo.
      size += unknownFields.size();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * These overloads only pick the input form, and all go through PARSER.
     */
    public static ResponseLiveComments parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ResponseLiveComments parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ResponseLiveComments parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ResponseLiveComments parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ResponseLiveComments parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static ResponseLiveComments parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first; at a clean end of stream the result is null.
     */
    public static ResponseLiveComments parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static ResponseLiveComments parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static ResponseLiveComments parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static ResponseLiveComments parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * As with the request, the prototype overload and toBuilder populate a new builder through
     * mergeFrom.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.ResponseLiveComments prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Builder bits use a different layout from the message: one bit per field in field order. For
     * the four lists (0x2, 0x8, 0x20, 0x80), the bit means the builder owns a private mutable
     * ArrayList, not that the field is present.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          ResponseLiveComments, Builder>
        implements
        com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.ResponseLiveCommentsOrBuilder {
      // Construct using com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.ResponseLiveComments.newBuilder()
      public Builder() {
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
      }

      public static Builder create() {
        Builder builder = new Builder();
        return builder;
      }
      /**
       * Resets every value and clears all ten builder bits, so each list returns to the shared
       * empty list with no ownership.
       */
      public Builder clear() {
        super.clear();
        rcode_ = 0;
        bitField0_ = (bitField0_ & ~0x00000001);
        comments_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);
        time_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000004);
        casts_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000008);
        previewTime_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000010);
        entryCasts_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000020);
        wrapper_ = com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.responseLiveCommentsWrapper.getDefaultInstance();
        bitField0_ = (bitField0_ & ~0x00000040);
        liveComments_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000080);
        requestInterval_ = 0;
        bitField0_ = (bitField0_ & ~0x00000100);
        requestCount_ = 0;
        bitField0_ = (bitField0_ & ~0x00000200);
        return this;
      }

      /**
       * buildPartial freezes any owned lists and drops the ownership bits, so the clone and this
       * builder share frozen lists. Each copies its list on its next edit.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.ResponseLiveComments getDefaultInstanceForType() {
        return com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.ResponseLiveComments.getDefaultInstance();
      }

      /**
       * A fresh result has its cache at -1, so isInitialized returns true and build returns the
       * same as buildPartial.
       */
      public com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.ResponseLiveComments build() {
        com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.ResponseLiveComments result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      // Builder presence bits are remapped onto the message's own bit layout.
      public com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.ResponseLiveComments buildPartial() {
        com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.ResponseLiveComments result = new com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.ResponseLiveComments(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.rcode_ = rcode_;
        // An owned list is wrapped unmodifiable and its ownership bit dropped, so the message and
        // this builder share one frozen list. The next builder edit goes through
        // ensureCommentsIsMutable and copies it first.
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
          comments_ = java.util.Collections.unmodifiableList(comments_);
          bitField0_ = (bitField0_ & ~0x00000002);
        }
        result.comments_ = comments_;
        // Builder bit 0x4 (time) becomes message bit 0x2. In the same way, 0x10 becomes 0x4, 0x40
        // becomes 0x8, 0x100 becomes 0x10 and 0x200 becomes 0x20.
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000002;
        }
        result.time_ = time_;
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
          casts_ = java.util.Collections.unmodifiableList(casts_);
          bitField0_ = (bitField0_ & ~0x00000008);
        }
        result.casts_ = casts_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000004;
        }
        result.previewTime_ = previewTime_;
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
          entryCasts_ = java.util.Collections.unmodifiableList(entryCasts_);
          bitField0_ = (bitField0_ & ~0x00000020);
        }
        result.entryCasts_ = entryCasts_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000008;
        }
        result.wrapper_ = wrapper_;
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
          liveComments_ = java.util.Collections.unmodifiableList(liveComments_);
          bitField0_ = (bitField0_ & ~0x00000080);
        }
        result.liveComments_ = liveComments_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000010;
        }
        result.requestInterval_ = requestInterval_;
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_ |= 0x00000020;
        }
        result.requestCount_ = requestCount_;
        result.bitField0_ = to_bitField0_;
        return result;
      }

      /**
       * Returns at once for the shared empty instance. Present singular fields overwrite this
       * builder's values, the wrapper is merged, and unknown bytes are appended after this
       * builder's own.
       */
      public Builder mergeFrom(com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.ResponseLiveComments other) {
        if (other == com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.ResponseLiveComments.getDefaultInstance()) return this;
        if (other.hasRcode()) {
          setRcode(other.getRcode());
        }
        // When this list is empty, the other message's list is adopted by reference and ownership
        // is dropped, so no copy happens until an edit. Otherwise the list is made owned and
        // appended to: 2 existing comments plus 3 incoming give 5, with this builder's first.
        if (!other.comments_.isEmpty()) {
          if (comments_.isEmpty()) {
            comments_ = other.comments_;
            bitField0_ = (bitField0_ & ~0x00000002);
          } else {
            ensureCommentsIsMutable();
            comments_.addAll(other.comments_);
          }

        }
        if (other.hasTime()) {
          setTime(other.getTime());
        }
        if (!other.casts_.isEmpty()) {
          if (casts_.isEmpty()) {
            casts_ = other.casts_;
            bitField0_ = (bitField0_ & ~0x00000008);
          } else {
            ensureCastsIsMutable();
            casts_.addAll(other.casts_);
          }

        }
        if (other.hasPreviewTime()) {
          setPreviewTime(other.getPreviewTime());
        }
        if (!other.entryCasts_.isEmpty()) {
          if (entryCasts_.isEmpty()) {
            entryCasts_ = other.entryCasts_;
            bitField0_ = (bitField0_ & ~0x00000020);
          } else {
            ensureEntryCastsIsMutable();
            entryCasts_.addAll(other.entryCasts_);
          }

        }
        // Goes through mergeWrapper, so an existing non-default wrapper is merged field by field
        // rather than replaced.
        if (other.hasWrapper()) {
          mergeWrapper(other.getWrapper());
        }
        if (!other.liveComments_.isEmpty()) {
          if (liveComments_.isEmpty()) {
            liveComments_ = other.liveComments_;
            bitField0_ = (bitField0_ & ~0x00000080);
          } else {
            ensureLiveCommentsIsMutable();
            liveComments_.addAll(other.liveComments_);
          }

        }
        if (other.hasRequestInterval()) {
          setRequestInterval(other.getRequestInterval());
        }
        if (other.hasRequestCount()) {
          setRequestCount(other.getRequestCount());
        }
        this.setUnknownFields(
            this.getUnknownFields().concat(other.unknownFields));
        return this;
      }

      public final boolean isInitialized() {
        return true;
      }

      /**
       * On a parse error the partial message is still merged before the exception propagates, so
       * earlier fields are kept.
       */
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.ResponseLiveComments parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          parsedMessage = (com.dorvinia.lizhifm.protocol.LZSocialSendMsgPtlbuf.ResponseLiveComments) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Ten bits laid out as described on the class; buildPartial translates the singular ones to
       * the message layout.
       */
      public int bitField0_;

      public int rcode_ ;
      public boolean hasRcode() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public int getRcode() {
        return rcode_;
      }
      public Builder setRcode(int value) {
        bitField0_ |= 0x00000001;
        rcode_ = value;

        return this;
      }
      public Builder clearRcode() {
        bitField0_ = (bitField0_ & ~0x00000001);
        rcode_ = 0;

        return this;
      }

      public java.util.List<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.generalComment> comments_ =
        java.util.Collections.emptyList();
      /**
       * Copy-on-write guard that every list mutator calls first. Example: after adopting a
       * message's 3-element frozen list, addComments copies it into a new ArrayList of 3 and
       * appends, giving 4 while the message keeps 3.
       */
      private void ensureCommentsIsMutable() {
        if (!((bitField0_ & 0x00000002) == 0x00000002)) {
          comments_ = new java.util.ArrayList<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.generalComment>(comments_);
          bitField0_ |= 0x00000002;
         }
      }

      /**
       * The unmodifiable view wraps the current list object. If a later edit copies the list, the
       * earlier view still shows the old contents.
       */
      public java.util.List<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.generalComment> getCommentsList() {
        return java.util.Collections.unmodifiableList(comments_);
      }
      public int getCommentsCount() {
        return comments_.size();
      }
      public com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.generalComment getComments(int index) {
        return comments_.get(index);
      }
      /**
       * The null check runs before the ownership copy, so a rejected call changes nothing. An
       * index outside 0..size-1 throws from ArrayList.set after the copy.
       */
      public Builder setComments(
          int index, com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.generalComment value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureCommentsIsMutable();
        comments_.set(index, value);

        return this;
      }
      public Builder setComments(
          int index, com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.generalComment.Builder builderForValue) {
        ensureCommentsIsMutable();
        comments_.set(index, builderForValue.build());

        return this;
      }
      public Builder addComments(com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.generalComment value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureCommentsIsMutable();
        comments_.add(value);

        return this;
      }
      /**
       * Inserts at the index and shifts later elements right; an index of size appends.
       */
      public Builder addComments(
          int index, com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.generalComment value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureCommentsIsMutable();
        comments_.add(index, value);

        return this;
      }
      public Builder addComments(
          com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.generalComment.Builder builderForValue) {
        ensureCommentsIsMutable();
        comments_.add(builderForValue.build());

        return this;
      }
      public Builder addComments(
          int index, com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.generalComment.Builder builderForValue) {
        ensureCommentsIsMutable();
        comments_.add(index, builderForValue.build());

        return this;
      }
      /**
       * Takes ownership first, then lets the library helper append every value from the iterable
       * in iteration order.
       */
      public Builder addAllComments(
          java.lang.Iterable<? extends com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.generalComment> values) {
        ensureCommentsIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, comments_);

        return this;
      }
      /**
       * Drops the list without copying by pointing back to the shared empty list and clearing
       * ownership, so any message built earlier keeps its elements.
       */
      public Builder clearComments() {
        comments_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);

        return this;
      }
      /**
       * Removes by index and shifts later elements left. The list is copied first if it is shared,
       * so built messages are unaffected.
       */
      public Builder removeComments(int index) {
        ensureCommentsIsMutable();
        comments_.remove(index);

        return this;
      }

      public long time_ ;
      public boolean hasTime() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      public long getTime() {
        return time_;
      }
      /**
       * Builder bit 0x4, which buildPartial maps to message bit 0x2.
       */
      public Builder setTime(long value) {
        bitField0_ |= 0x00000004;
        time_ = value;

        return this;
      }
      public Builder clearTime() {
        bitField0_ = (bitField0_ & ~0x00000004);
        time_ = 0L;

        return this;
      }

      public java.util.List<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.propOffsetCast> casts_ =
        java.util.Collections.emptyList();
      /**
       * Same copy-on-write guard for casts, keyed on builder bit 0x8.
       */
      private void ensureCastsIsMutable() {
        if (!((bitField0_ & 0x00000008) == 0x00000008)) {
          casts_ = new java.util.ArrayList<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.propOffsetCast>(casts_);
          bitField0_ |= 0x00000008;
         }
      }

      public java.util.List<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.propOffsetCast> getCastsList() {
        return java.util.Collections.unmodifiableList(casts_);
      }
      public int getCastsCount() {
        return casts_.size();
      }
      public com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.propOffsetCast getCasts(int index) {
        return casts_.get(index);
      }
      /**
       * Null is rejected before the ownership copy, and an out-of-range index throws from the
       * list.
       */
      public Builder setCasts(
          int index, com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.propOffsetCast value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureCastsIsMutable();
        casts_.set(index, value);

        return this;
      }
      public Builder setCasts(
          int index, com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.propOffsetCast.Builder builderForValue) {
        ensureCastsIsMutable();
        casts_.set(index, builderForValue.build());

        return this;
      }
      public Builder addCasts(com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.propOffsetCast value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureCastsIsMutable();
        casts_.add(value);

        return this;
      }
      public Builder addCasts(
          int index, com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.propOffsetCast value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureCastsIsMutable();
        casts_.add(index, value);

        return this;
      }
      public Builder addCasts(
          com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.propOffsetCast.Builder builderForValue) {
        ensureCastsIsMutable();
        casts_.add(builderForValue.build());

        return this;
      }
      public Builder addCasts(
          int index, com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.propOffsetCast.Builder builderForValue) {
        ensureCastsIsMutable();
        casts_.add(index, builderForValue.build());

        return this;
      }
      /**
       * Takes ownership of casts, then appends all values in iteration order.
       */
      public Builder addAllCasts(
          java.lang.Iterable<? extends com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.propOffsetCast> values) {
        ensureCastsIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, casts_);

        return this;
      }
      public Builder clearCasts() {
        casts_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000008);

        return this;
      }
      public Builder removeCasts(int index) {
        ensureCastsIsMutable();
        casts_.remove(index);

        return this;
      }

      public long previewTime_ ;
      public boolean hasPreviewTime() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      public long getPreviewTime() {
        return previewTime_;
      }
      /**
       * Builder bit 0x10, which maps to message bit 0x4 in buildPartial.
       */
      public Builder setPreviewTime(long value) {
        bitField0_ |= 0x00000010;
        previewTime_ = value;

        return this;
      }
      public Builder clearPreviewTime() {
        bitField0_ = (bitField0_ & ~0x00000010);
        previewTime_ = 0L;

        return this;
      }

      public java.util.List<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.entryLiveCast> entryCasts_ =
        java.util.Collections.emptyList();
      /**
       * Copy-on-write guard for entryCasts, keyed on builder bit 0x20.
       */
      private void ensureEntryCastsIsMutable() {
        if (!((bitField0_ & 0x00000020) == 0x00000020)) {
          entryCasts_ = new java.util.ArrayList<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.entryLiveCast>(entryCasts_);
          bitField0_ |= 0x00000020;
         }
      }

      public java.util.List<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.entryLiveCast> getEntryCastsList() {
        return java.util.Collections.unmodifiableList(entryCasts_);
      }
      public int getEntryCastsCount() {
        return entryCasts_.size();
      }
      public com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.entryLiveCast getEntryCasts(int index) {
        return entryCasts_.get(index);
      }
      public Builder setEntryCasts(
          int index, com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.entryLiveCast value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureEntryCastsIsMutable();
        entryCasts_.set(index, value);

        return this;
      }
      public Builder setEntryCasts(
          int index, com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.entryLiveCast.Builder builderForValue) {
        ensureEntryCastsIsMutable();
        entryCasts_.set(index, builderForValue.build());

        return this;
      }
      public Builder addEntryCasts(com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.entryLiveCast value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureEntryCastsIsMutable();
        entryCasts_.add(value);

        return this;
      }
      public Builder addEntryCasts(
          int index, com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.entryLiveCast value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureEntryCastsIsMutable();
        entryCasts_.add(index, value);

        return this;
      }
      public Builder addEntryCasts(
          com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.entryLiveCast.Builder builderForValue) {
        ensureEntryCastsIsMutable();
        entryCasts_.add(builderForValue.build());

        return this;
      }
      public Builder addEntryCasts(
          int index, com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.entryLiveCast.Builder builderForValue) {
        ensureEntryCastsIsMutable();
        entryCasts_.add(index, builderForValue.build());

        return this;
      }
      /**
       * Takes ownership of entryCasts, then appends every value from the iterable.
       */
      public Builder addAllEntryCasts(
          java.lang.Iterable<? extends com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.entryLiveCast> values) {
        ensureEntryCastsIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, entryCasts_);

        return this;
      }
      /**
       * Points back to the shared empty list and drops ownership, so nothing is copied.
       */
      public Builder clearEntryCasts() {
        entryCasts_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000020);

        return this;
      }
      public Builder removeEntryCasts(int index) {
        ensureEntryCastsIsMutable();
        entryCasts_.remove(index);

        return this;
      }

      /**
       * Builder presence bit 0x40, which buildPartial maps to message bit 0x8.
       */
      public com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.responseLiveCommentsWrapper wrapper_ = com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.responseLiveCommentsWrapper.getDefaultInstance();
      public boolean hasWrapper() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      public com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.responseLiveCommentsWrapper getWrapper() {
        return wrapper_;
      }
      public Builder setWrapper(com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.responseLiveCommentsWrapper value) {
        if (value == null) {
          throw new NullPointerException();
        }
        wrapper_ = value;

        bitField0_ |= 0x00000040;
        return this;
      }
      public Builder setWrapper(
          com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.responseLiveCommentsWrapper.Builder builderForValue) {
        wrapper_ = builderForValue.build();

        bitField0_ |= 0x00000040;
        return this;
      }
      /**
       * Merges field by field only when a non-default wrapper is already present. Otherwise the
       * incoming value is stored as is, even if the bit was set with the default instance.
       */
      public Builder mergeWrapper(com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.responseLiveCommentsWrapper value) {
        if (((bitField0_ & 0x00000040) == 0x00000040) &&
            wrapper_ != com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.responseLiveCommentsWrapper.getDefaultInstance()) {
          wrapper_ =
            com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.responseLiveCommentsWrapper.newBuilder(wrapper_).mergeFrom(value).buildPartial();
        } else {
          wrapper_ = value;
        }

        bitField0_ |= 0x00000040;
        return this;
      }
      public Builder clearWrapper() {
        wrapper_ = com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.responseLiveCommentsWrapper.getDefaultInstance();

        bitField0_ = (bitField0_ & ~0x00000040);
        return this;
      }

      public java.util.List<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.liveComment> liveComments_ =
        java.util.Collections.emptyList();
      /**
       * Copy-on-write guard for liveComments, keyed on builder bit 0x80.
       */
      private void ensureLiveCommentsIsMutable() {
        if (!((bitField0_ & 0x00000080) == 0x00000080)) {
          liveComments_ = new java.util.ArrayList<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.liveComment>(liveComments_);
          bitField0_ |= 0x00000080;
         }
      }

      public java.util.List<com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.liveComment> getLiveCommentsList() {
        return java.util.Collections.unmodifiableList(liveComments_);
      }
      public int getLiveCommentsCount() {
        return liveComments_.size();
      }
      public com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.liveComment getLiveComments(int index) {
        return liveComments_.get(index);
      }
      public Builder setLiveComments(
          int index, com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.liveComment value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureLiveCommentsIsMutable();
        liveComments_.set(index, value);

        return this;
      }
      public Builder setLiveComments(
          int index, com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.liveComment.Builder builderForValue) {
        ensureLiveCommentsIsMutable();
        liveComments_.set(index, builderForValue.build());

        return this;
      }
      public Builder addLiveComments(com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.liveComment value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureLiveCommentsIsMutable();
        liveComments_.add(value);

        return this;
      }
      public Builder addLiveComments(
          int index, com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.liveComment value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureLiveCommentsIsMutable();
        liveComments_.add(index, value);

        return this;
      }
      public Builder addLiveComments(
          com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.liveComment.Builder builderForValue) {
        ensureLiveCommentsIsMutable();
        liveComments_.add(builderForValue.build());

        return this;
      }
      public Builder addLiveComments(
          int index, com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.liveComment.Builder builderForValue) {
        ensureLiveCommentsIsMutable();
        liveComments_.add(index, builderForValue.build());

        return this;
      }
      /**
       * Takes ownership of liveComments, then appends values in order through the library helper.
       */
      public Builder addAllLiveComments(
          java.lang.Iterable<? extends com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.liveComment> values) {
        ensureLiveCommentsIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, liveComments_);

        return this;
      }
      /**
       * Resets to the shared empty list with ownership cleared, leaving built messages untouched.
       */
      public Builder clearLiveComments() {
        liveComments_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000080);

        return this;
      }
      public Builder removeLiveComments(int index) {
        ensureLiveCommentsIsMutable();
        liveComments_.remove(index);

        return this;
      }

      public int requestInterval_ ;
      public boolean hasRequestInterval() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
      }
      public int getRequestInterval() {
        return requestInterval_;
      }
      /**
       * Builder bit 0x100, mapped to message bit 0x10 by buildPartial.
       */
      public Builder setRequestInterval(int value) {
        bitField0_ |= 0x00000100;
        requestInterval_ = value;

        return this;
      }
      public Builder clearRequestInterval() {
        bitField0_ = (bitField0_ & ~0x00000100);
        requestInterval_ = 0;

        return this;
      }

      public int requestCount_ ;
      public boolean hasRequestCount() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
      }
      public int getRequestCount() {
        return requestCount_;
      }
      /**
       * Builder bit 0x200, mapped to message bit 0x20 by buildPartial.
       */
      public Builder setRequestCount(int value) {
        bitField0_ |= 0x00000200;
        requestCount_ = value;

        return this;
      }
      public Builder clearRequestCount() {
        bitField0_ = (bitField0_ & ~0x00000200);
        requestCount_ = 0;

        return this;
      }
    }

    static {
      // The shared instance gets empty lists and default values with no bits set, so it reports
      // every singular field absent and every list empty.
      defaultInstance = new ResponseLiveComments(true);
      defaultInstance.initFields();
    }
  }
}
