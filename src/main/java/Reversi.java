/*
 * Plays reversi on 8x8 byte boards, where 0 and 1 are the two players' discs and 2 is an empty
 * square, and picks computer moves by a shallow search. prepare sets up the real board. The move
 * methods take a side argument: 0 selects the real board and turn, and 2 selects simBoard and
 * currentTurn. computeMove calls findBestMove, which copies the board through initGame and then
 * alternates between search, which applies and undoes moves on simBoard with a stack of frames,
 * and scoring with evaluate. turn holds 0 or 1 for the player to move, or 4, 5 or 6 once the game
 * is over.
 */
import java.util.Random;

/**
 * Provides reversi rules and AI logic.
 */
public class Reversi extends Game {

    /**
     * Declared as an 8x8 grid of characters but never read; the live board is
     * the byte array built in prepare.
     */
    public static final char[][] boardLayout = {
        "bbbbbbbb".toCharArray(),
        "bbbbbbbb".toCharArray(),
        "bbbbbbbb".toCharArray(),
        "bbbbbbbb".toCharArray(),
        "bbbbbbbb".toCharArray(),
        "bbbbbbbb".toCharArray(),
        " b bbbbc".toCharArray(),
        "bbbb bbb".toCharArray(),
    };
    public static int boardRows = 8;
    public static int boardCols = 8;
    public static int playerCount = 2;
    public static int maxDepth = 15;
    public static int scoreScale = 100;
    /**
     * Added or subtracted in evaluate for each of the sixteen border squares that lie two to five
     * steps from a corner.
     */
    public static int edgeBonus = 200;
    public static int[] positionWeights = {100, 75, 50};
    public static int depthLimit = 5;
    /**
     * evaluate adds random.nextInt() % noiseRange; Java's remainder keeps the sign of the
     * dividend, so the noise lies in -19..19.
     */
    public static int noiseRange = 20;
    /**
     * Real board, indexed [row][col]; it is static, so every Reversi object shares it.
     */
    public static byte[][] board;
    /**
     * The latest and previous real-board moves, updated by applyMove with side 0; -1 means no move
     * yet.
     */
    public byte lastMoveRow = -1;
    public byte lastMoveCol = -1;
    public byte prevMoveRow = -1;
    public byte prevMoveCol = -1;
    public int boardMoveCount;
    public Random random;
    public String playerOneName = TextResources.getString(20);
    public String playerTwoName = TextResources.getString(21);
    public byte[][] simBoard;
    /**
     * One frame and one move buffer per search depth; prepare allocates two, enough for the
     * two-ply search that computeMove asks for at most.
     */
    public Frame[] searchStack;
    public FlipChecker[] moveBuffers;
    /**
     * Index of the top frame; -1 means empty, which makes the next search push a fresh root frame.
     */
    public short stackTop;
    public byte rootPlayer;
    public byte currentTurn;
    public int iterations;
    /**
     * Holds level + 1: evaluate counts corners and edges only above 1, and computeMove searches
     * two plies only at 3.
     */
    public int difficulty = 2;
    public int turnCount;
    /**
     * Used by finishTurn to test squares, so the per-depth move buffers, which may hold applied
     * moves, are left untouched.
     */
    public FlipChecker scratchMove;

    /**
     * One search node: the player it moves for, a row and column cursor over the 64 squares, the
     * move it has applied on simBoard, the count of moves tried, and bestScore, which findBestMove
     * maximises for side 1 and minimises for side 0. Depth 1 is the root.
     */
    private static class Frame {

        public byte player;
        public byte row;
        public byte col;
        public int bestScore;
        public boolean scoreKnown;
        public Object move;
        public byte side;
        public short depth;
        public int count;

        /**
         * Column -1 makes the first advance land on (0, 0). bestScore starts at -0x7fffffff when
         * side is 1, and at 0x7fffffff when side is not 1 and player is 0; otherwise it keeps its
         * earlier value.
         */
        public void init(byte player, byte row, byte col, byte side, short depth) {
            this.player = player;
            this.row = row;
            this.col = col;
            this.side = side;
            this.depth = depth;
            move = null;
            if (side == 1) {
                bestScore = (-0x7fffffff);
            } else if (player == 0) {
                bestScore = 0x7fffffff;
            }
            scoreKnown = false;
            count = 0;
        }
    }

    /**
     * Must run before each move choice's first search: it copies the real board, takes the side to
     * move from turn and empties the stack. currentPlayer throws if the real game has ended.
     */
    public void initGame() throws GameException {
        for (int i = 0; i < 8; i++) {
            for (int n = 0; n < 8; n++) {
                simBoard[i][n] = board[i][n];
            }
        }
        currentTurn = turn;
        rootPlayer = currentPlayer((byte) 0);
        iterations = 0;
        stackTop = -1;
    }

    /**
     * Resumes the tree walk from the frame at targetDepth and reports why it stopped. It returns 1
     * when the root has scanned every square, and 2 when a deeper frame has scanned every square
     * or tried more than five moves. It returns 3 when a move is applied at maxDepth, or when the
     * side to move afterwards is neither 0 nor 1.
     */
    public byte search(short targetDepth, short maxDepth) throws GameException {
        descend:
        {
            // An empty stack gets a root frame. A top frame at or deeper than targetDepth is
            // popped, undoing each popped move, until targetDepth is reached. A shallower top gets
            // a child frame for the other player. After a leaf at depth 2 with targetDepth 2,
            // nothing is popped and that frame moves on to its next square.
            if (stackTop < 0) {
                stackTop++;
                searchStack[stackTop].init(rootPlayer,
                        (byte) 0, (byte) -1, currentTurn, (short) 1);
            } else {
                Frame f = searchStack[stackTop];
                if (f.depth >= targetDepth) {
                    // unwind simulated moves back to the target depth
                    while (true) {
                        Frame e = searchStack[stackTop];
                        if (e.depth <= targetDepth) {
                            break descend;
                        }
                        if (e.move != null) {
                            revertMove((byte) 2, e.move);
                        }
                        stackTop--;
                    }
                }
                stackTop++;
                searchStack[stackTop].init((byte) ((f.player + 1) % 2),
                        (byte) 0, (byte) -1, currentTurn, (short) (f.depth + 1));
            }
        }
        while (true) {
            Frame f = searchStack[stackTop];

            // Undo this frame's previous move before trying the next square, so simBoard holds
            // only the moves on the current path.
            if (f.move != null) {
                revertMove((byte) 2, f.move);
                f.move = null;
            }
            // A child's finishTurn changed currentTurn, so it is reset to this frame's side.
            currentTurn = f.side;
            if (f.depth > 1) {
                // A non-root frame stops once count reaches 6, reporting 2 as if it had run out of
                // squares.
                if( f.count > 5 ){
                    return 2;
                }
            }
            
            // The cursor advances column by column; column 8 wraps to the next row, and row 8
            // means all 64 squares were visited.
            if (f.col < 0) {
                f.col = 0;
            } else {
                f.col++;
            }

            if (f.col == 8) {
                f.row++;
                f.col = 0;
            }

            if (f.row == 8) {
                if (f.depth == 1) {
                    return 1;
                }
                return 2;
            }

            if (simBoard[f.row][f.col] == 2) {
                FlipChecker m = moveBuffers[stackTop];
                m.setPosition(f.player, f.row, f.col);
                if (isValidMove((byte) 2, m)) {
                    // The root tries every legal square, while deeper frames take each with about
                    // even chance: random.nextInt() % 2 is -1, 0 or 1, and only 0 passes.
                    if (f.depth == 1 || (random.nextInt() % 2) == 0) {
                        f.count++;
                        // Flips are computed on simBoard before applying, and the move is kept in
                        // f.move so the next pass over this frame reverts it; finishTurn(2) hands
                        // the turn to the other player.
                        m.computeFlips(simBoard);
                        applyMove((byte) 2, m);
                        f.move = m;
                        finishTurn((byte) 2);
                        if (currentTurn == 0 || currentTurn == 1) {
                            // Below maxDepth a child frame for the opponent is pushed and scanning
                            // continues there; at maxDepth the position becomes a leaf for
                            // findBestMove to evaluate.
                            if (f.depth < maxDepth) {
                                stackTop++;
                                searchStack[stackTop].init((byte) ((f.player + 1) % 2),
                                        (byte) 0, (byte) -1, currentTurn, (short) (f.depth + 1));
                            } else {
                                return 3;
                            }

                        } else {
                            return 3;
                        }
                    }
                }

            }
        }
    }

    /**
     * Stores level + 1 as the difficulty; getLevel returns level again.
     */
    public void setLevel(int level) {
        difficulty = level + 1;
    }

    public int getLevel() {
        return difficulty - 1;
    }

    /**
     * prepare(true) allocates every array, frame and move buffer, and must come before any
     * prepare(false), which reuses them. Both calls reset the move records and set the start
     * position: player 0 on (3,3) and (4,4), player 1 on (3,4) and (4,3), with player 0 to move.
     */
    public void prepare(boolean newGame) {

        super.activate();
        if (newGame) {
            board = new byte[8][8];
            simBoard = new byte[8][8];
            random = new Random();
            legalMoves = new byte[2];
            legalMoves[0] = 0;
            legalMoves[1] = 1;
            boardState = new byte[2];
            searchStack = new Frame[2];
            moveBuffers = new FlipChecker[2];
            for (int i = 0; i < 2; i++) {
                searchStack[i] = new Frame();
                moveBuffers[i] = new FlipChecker();
            }
            scratchMove = new FlipChecker();

        }
        lastMoveRow = -1;
        lastMoveCol = -1;
        prevMoveRow = -1;
        prevMoveCol = -1;
        boardMoveCount = 0;
        turnCount = 0;
        boardState[0] = 3;
        boardState[1] = 3;
        for (short i = 0; i < 8; i++) {
            for (short n = 0; n < 8; n++) {
                board[i][n] = 2;
            }
        }
        board[3][3] = 0;
        board[4][4] = 0;
        board[3][4] = 1;
        board[4][3] = 1;
        turn = 0;
        phase = turn;
    }

    /**
     * Side 0 reads turn and side 2 reads currentTurn; any other side leaves -1. The game counts as
     * over whenever that value is not 0 or 1.
     */
    public boolean isGameOver(byte side) {
        byte status = -1;
        switch (side) {
            case 0:
                status = turn;
                break;
            case 2:
                status = currentTurn;
                break;
            default:
        }
        return status != 0 && status != 1;
    }

    /**
     * Side 0 plays on the real board and side 2 on simBoard; the move's flip counts must already
     * be filled in. Directions run rows -1 to 1 and, within each, columns -1 to 1, skipping (0,0),
     * so flips[0] is up-left and flips[6] is straight down. For a move at (2,3) with flips[6] = 2,
     * squares (3,3) and (4,3) take the mover's colour.
     */
    public void applyMove(byte side, Object move) {
        byte[][] boardToUse = null;
        switch (side) {
            case 0:
                boardToUse = board;
                // Only real moves count toward boardMoveCount, which computeMove reads to detect the
                // first AI move.
                boardMoveCount++;
                break;
            case 2:
                boardToUse = simBoard;
                break;
            default:

        }
        FlipChecker fc = (FlipChecker) move;
        if (side == 0) {
            prevMoveRow = lastMoveRow;
            prevMoveCol = lastMoveCol;
            lastMoveRow = fc.row;
            lastMoveCol = fc.col;
        }
        boardToUse[fc.row][fc.col] = fc.player;
        int i = -1;
        for (byte dr = -1; dr <= 1; dr++) {
            byte dc = -1;
            while (dc <= 1) {
                if (dr != 0 || dc != 0) {
                    i++;
                    int count = fc.flips[i];
                    for (int n = 1; n <= count; n++) {
                        int r = fc.row + n * dr;
                        int c = fc.col + n * dc;
                        boardToUse[r][c] = fc.player;
                    }
                }
                dc++;
            }
        }
    }

    /**
     * Inverse of applyMove with the same direction order: the placed square is emptied and each
     * flipped square goes to the other player, which restores the earlier board as long as every
     * flipped disc was the opponent's.
     */
    public void revertMove(byte side, Object move) {
        byte[][] boardToUse = null;
        switch (side) {
            case 0:
                boardToUse = board;
                break;
            case 2:
                boardToUse = simBoard;
                break;
            default:
        }
        FlipChecker fc = (FlipChecker) move;
        boardToUse[fc.row][fc.col] = 2;
        int i = -1;
        for (byte dr = -1; dr <= 1; dr++) {
            for (byte dc = -1; dc <= 1; dc++) {
                if (dr != 0 || dc != 0) {
                    i++;
                    int count = fc.flips[i];
                    for (int n = 1; n <= count; n++) {
                        int r = fc.row + n * dr;
                        int c = fc.col + n * dc;
                        boardToUse[r][c] = (byte) ((fc.player + 1) % 2);
                    }
                }
            }
        }
    }

    /**
     * True when the square is empty on the chosen board and the FlipChecker's canFlip accepts the
     * move there.
     */
    public boolean isValidMove(byte side, Object move) {
        byte[][] boardToUse = null;
        switch (side) {
            case 0:
                boardToUse = board;
                break;
            case 2:
                boardToUse = simBoard;
                break;
            default:
        }
        FlipChecker fc = (FlipChecker) move;
        return boardToUse[fc.row][fc.col] == 2 && fc.canFlip(boardToUse);
    }

    public boolean hasMoves() {
        return (turn == 0 && boardState[0] == 0) || (turn == 1 && boardState[1] == 0);
    }

    /**
     * Gives the player to move on the real board (side 0) or in the search (side 2); a result code
     * in the status, or any other side, throws.
     */
    public byte currentPlayer(byte side) throws GameException {
        byte status = -1;
        switch (side) {
            case 0:
                status = turn;
                break;
            case 2:
                status = currentTurn;
                break;
            default:
        }
        switch (status) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                throw new GameException("invalid status nobody's turn");
        }
    }

    public byte getStatus(byte side) throws GameException {
        byte result;
        switch (side) {
            case 0:
                result = boardState[0];
                break;
            case 1:
                result = boardState[1];
                break;
            default:
                throw new GameException("Invalid side");
        }
        return result;
    }

    /**
     * On the simulated board the turn simply alternates with no pass check. On the real board the
     * turn goes to the opponent only if the opponent has a legal move, else it stays with the player
     * who moved if that player has one. If neither can move, the game ends: 4 if player 0 has more
     * discs, 5 if player 1 has more, 6 on a tie.
     */
    public void finishTurn(byte side) {
        byte[][] boardToUse = null;
        byte status = -1;
        System.out.println("update status");
        switch (side) {
            case 0:
                boardToUse = board;
                status = turn;
                break;
            case 2:
                boardToUse = simBoard;
                status = currentTurn;
                break;
            default:
        }


        byte nextStatus;

        decide:
        {
            if (side == 2) {
                nextStatus = (byte) ((status + 1) % 2);
            } else {

                System.out.println("opponent: " + ((status + 1) % 2)
                        + " status: " + status);
                // The opponent first, then the player who moved, who moves again if the opponent must pass.
                for (int p = 1; p <= 2; p++)
                for (int r = 0; r < 8; r++) {
                    for (int c = 0; c < 8; c++) {
                        if (boardToUse[r][c] == 2) {
                            // p = 1 tests the opponent and p = 2 the mover, since (status + 2) % 2
                            // is status: with status 0, player 1 is tried on every empty square
                            // first, then player 0.
                            scratchMove.setPosition((byte) ((status + p) % 2), (byte) r, (byte) c);
                            if (isValidMove(side, scratchMove)) {
                                nextStatus = (byte) ((status + p) % 2);
                                System.out.println("Opponent has move in: " + r + ", " + c);
                                break decide;
                            }
                        }
                    }
                }
                System.out.println("if player has move");
                System.out.println("Checking...");
                int playerPieces = 0;
                int computerPieces = 0;
                for (int r = 0; r < 8; r++) {
                    for (int c = 0; c < 8; c++) {
                        if (boardToUse[r][c] == 0) {
                            playerPieces++;
                        }
                        if (boardToUse[r][c] == 1) {
                            computerPieces++;
                        }
                    }
                }
                if (computerPieces > playerPieces) {
                    nextStatus = 5;
                    System.out.println("Black win");
                } else if (playerPieces > computerPieces) {
                    nextStatus = 4;
                    System.out.println("White win");
                } else {
                    System.out.println("Draw");
                    nextStatus = 6;
                }
            }
        }

        switch (side) {
            case 0:
                // Counts the turns finished on the real board, passes included.
                turnCount++;
                turn = nextStatus;
                break;
            case 2:
                currentTurn = nextStatus;
                break;
            default:
        }
    }

    /**
     * Text 18 is formatted with the winner's name, text 20 or 21, for codes 4 and 5, and text 17
     * is used for a tie. For code 5 the sound depends on whether gameMode is 2. Any other turn
     * value gives text 16 with no sound.
     */
    public String getResultText() throws GameException {
        switch (turn) {
            case 4:
                SafeSound.play(3, 1);
                return TextResources.getFormattedString(18, new String[]{TextResources.getString(20)});
            case 5:
                if (gameMode == 2) {
                    SafeSound.play(2, 1);
                } else {
                    SafeSound.play(3, 1);
                }
                return TextResources.getFormattedString(18, new String[]{TextResources.getString(21)});
            case 6:
                SafeSound.play(3, 1);
                return TextResources.getString(17);
        }
        return TextResources.getString(16);
    }

    /**
     * Scores simBoard so that higher favours player 1; a finished real game gives a large negative
     * constant, a large positive one or 0. Otherwise each disc is worth 50, and above difficulty 1
     * corners add 1000 and middle border squares edgeBonus. Example: player 1 with 10 discs
     * including (0,0) and player 0 with 6 gives 500 - 300 + 1000 = 1200 before noise.
     */
    public int evaluate() throws GameException {
        if (turn == 4) {
            return -2147483617;
        }
        if (turn == 5) {
            return 2147483617;
        }
        if (turn == 6) {
            return 0;
        }
        int score = 0;

        for (byte r = 0; r < 8; r++) {
            for (byte c = 0; c < 8; c++) {
                if (simBoard[r][c] == 0) {
                    score -= 50;
                }
                if (simBoard[r][c] == 1) {
                    score += 50;
                }
            }
        }
        if (difficulty > 1) {
            if (simBoard[0][0] == 0) {
                score -= 1000;
            }
            if (simBoard[0][7] == 0) {
                score -= 1000;
            }
            if (simBoard[7][0] == 0) {
                score -= 1000;
            }
            if (simBoard[7][7] == 0) {
                score -= 1000;
            }
            if (simBoard[0][0] == 1) {
                score += 1000;
            }
            if (simBoard[0][7] == 1) {
                score += 1000;
            }
            if (simBoard[7][0] == 1) {
                score += 1000;
            }
            if (simBoard[7][7] == 1) {
                score += 1000;
            }

            if (simBoard[0][2] == 0) {
                score -= edgeBonus;
            }
            if (simBoard[0][3] == 0) {
                score -= edgeBonus;
            }
            if (simBoard[0][4] == 0) {
                score -= edgeBonus;
            }
            if (simBoard[0][5] == 0) {
                score -= edgeBonus;
            }

            if (simBoard[7][2] == 0) {
                score -= edgeBonus;
            }
            if (simBoard[7][3] == 0) {
                score -= edgeBonus;
            }
            if (simBoard[7][4] == 0) {
                score -= edgeBonus;
            }
            if (simBoard[7][5] == 0) {
                score -= edgeBonus;
            }

            if (simBoard[2][0] == 0) {
                score -= edgeBonus;
            }
            if (simBoard[3][0] == 0) {
                score -= edgeBonus;
            }
            if (simBoard[4][0] == 0) {
                score -= edgeBonus;
            }
            if (simBoard[5][0] == 0) {
                score -= edgeBonus;
            }
            if (simBoard[2][7] == 0) {
                score -= edgeBonus;
            }
            if (simBoard[3][7] == 0) {
                score -= edgeBonus;
            }
            if (simBoard[4][7] == 0) {
                score -= edgeBonus;
            }
            if (simBoard[5][7] == 0) {
                score -= edgeBonus;
            }

            if (simBoard[0][2] == 1) {
                score += edgeBonus;
            }
            if (simBoard[0][3] == 1) {
                score += edgeBonus;
            }
            if (simBoard[0][4] == 1) {
                score += edgeBonus;
            }
            if (simBoard[0][5] == 1) {
                score += edgeBonus;
            }

            if (simBoard[7][2] == 1) {
                score += edgeBonus;
            }
            if (simBoard[7][3] == 1) {
                score += edgeBonus;
            }
            if (simBoard[7][4] == 1) {
                score += edgeBonus;
            }
            if (simBoard[7][5] == 1) {
                score += edgeBonus;
            }


            if (simBoard[2][0] == 1) {
                score += edgeBonus;
            }
            if (simBoard[3][0] == 1) {
                score += edgeBonus;
            }
            if (simBoard[4][0] == 1) {
                score += edgeBonus;
            }
            if (simBoard[5][0] == 1) {
                score += edgeBonus;
            }
            if (simBoard[2][7] == 1) {
                score += edgeBonus;
            }
            if (simBoard[3][7] == 1) {
                score += edgeBonus;
            }
            if (simBoard[4][7] == 1) {
                score += edgeBonus;
            }
            if (simBoard[5][7] == 1) {
                score += edgeBonus;
            }
        }


        score += (random.nextInt() % noiseRange);

        return score;
    }

    /**
     * Each leaf (code 3) is evaluated and credited to the frame that moved. An exhausted frame
     * (code 2) passes its bestScore, or an evaluation if no child improved it, up to its parent.
     * The method returns the best root move once search reports 1, or null when over is set.
     */
    public Object findBestMove(final short depth) throws GameException {
        short currentLevel = depth;
        Object bestMove = null;
        initGame();
        while (true) {
            if (over) {
                return null;
            }
            if (iterations > 30) {
                return bestMove;
            }

            byte r = search(currentLevel, depth);

            if (r == 1) {
                break;
            }

            int score = 0;
            Frame f = null;
            Frame parent = null;
            int frameIdx = stackTop;
            if (r == 2) {
                Object m = null;
                Frame mf = searchStack[frameIdx];

                if (mf.scoreKnown) {

                    score = mf.bestScore;


                } else {

                    score = evaluate();
                }
                frameIdx--;
                f = searchStack[frameIdx];

            } else if (r == 3) {
                score = evaluate();
                f = searchStack[frameIdx];

            }
            if (f.depth > 1) {
                frameIdx--;
                parent = searchStack[frameIdx];
            }

            if (f.side == 1 && score > f.bestScore) {
                f.bestScore = score;
                f.scoreKnown = true;
                if (f.depth > 1) {
                    // A maximising frame whose score already reaches its minimising parent's best
                    // cannot improve the parent, so its remaining moves are skipped by resuming at
                    // the parent's depth; the side-0 branch mirrors this.
                    if (score >= parent.bestScore) {
                        currentLevel = parent.depth;
                    } else {
                        currentLevel = f.depth;
                    }
                } else {
                    // The root move is copied because its buffer is reused for the next square.
                    // With depth 1 every legal move is applied, evaluated and compared in turn, so
                    // the result is the best single-ply score.
                    bestMove = copyMove(f.move);
                    currentLevel = f.depth;
                }
            } else if (f.side == 0 && score < f.bestScore) {
                f.bestScore = score;
                f.scoreKnown = true;
                if (f.depth > 1) {
                    if (parent != null && score <= parent.bestScore) {
                        currentLevel = parent.depth;
                    } else {
                        currentLevel = f.depth;
                    }
                } else {
                    bestMove = copyMove(f.move);
                    currentLevel = f.depth;
                }
            } else {
                currentLevel = f.depth;
            }
        }
        return bestMove;
    }

    /**
     * Searches two plies at difficulty 3 and one ply otherwise, including whenever no real move
     * has been applied yet. It then pads the call to at least 500 ms: a 120 ms search is followed
     * by a 380 ms sleep.
     */
    public Object computeMove() throws GameException {

        long start = System.currentTimeMillis();

        currentPlayer((byte) 0);
        Object move = null;
        int depth = 2;
        Object depthMove = null;

        if (boardMoveCount == 0) {
            depthMove = findBestMove((short) 1);
            move = depthMove;
        } else if (difficulty == 3) {
            depthMove = findBestMove((short) 2);
            if (depthMove != null) {
                move = depthMove;
            }
        } else {
            depthMove = findBestMove((short) 1);
            move = depthMove;
        }
        if (over) {
            return null;
        }

        long timeTaken = (System.currentTimeMillis() - start);
        if (timeTaken < 500) {
            try {
                Thread.sleep(500 - timeTaken);
            } catch (Exception err) {
            }
        }
        return move;
    }

    /**
     * Copies the player, the square and all eight flip counts into a new FlipChecker, so the kept
     * best move is unaffected when search reuses its buffer.
     */
    public Object copyMove(Object move) {
        FlipChecker m = (FlipChecker) move;
        FlipChecker c = new FlipChecker();
        c.player = m.player;
        c.row = m.row;
        c.col = m.col;
        for (int i = 0; i < 8; i++) {
            c.flips[i] = m.flips[i];
        }
        return c;
    }
}
